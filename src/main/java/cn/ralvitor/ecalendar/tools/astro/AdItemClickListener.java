package cn.ralvitor.ecalendar.tools.astro;

import android.view.View;
import android.widget.AdapterView;

import cn.ralvitor.ecalendar.tools.life.ETADLayout;
import cn.ralvitor.ecalendar2.R;

/**
 * The position indexes adList directly, which holds because the grid's adapter is built over that
 * same list.
 */
class AdItemClickListener implements AdapterView.OnItemClickListener {
    final AstroView astroView;

    AdItemClickListener(AstroView astroView) {
        this.astroView = astroView;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (AstroView.adList != null && AstroView.adList.size() > 0) {
            ((ETADLayout) view.findViewById(R.id.layout)).handleAdClick(AstroView.adList.get(position).ad);
        }
    }
}
