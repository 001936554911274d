package cn.ralvitor.ecalendar.tools.life;

import android.view.View;
import android.widget.AdapterView;

class TagsItemClickListener implements AdapterView.OnItemClickListener {
    private final LifeMoreTagsContentActivity activity;

    TagsItemClickListener(LifeMoreTagsContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions outside the tab name list are ignored. A valid one switches pages without
        // animation, then recolours the tabs.
        if (position >= 0 && position < activity.tabNames.size()) {
            activity.viewPager.setCurrentItem(position, false);
            activity.updateTabColors();
        }
    }
}
