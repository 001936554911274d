package cn.ralvitor.ecalendar.tools.weather;

import android.view.View;
import android.widget.AdapterView;

class HotCityItemClickListener implements AdapterView.OnItemClickListener {
    final HotCityView owner;

    HotCityItemClickListener(HotCityView owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (owner.listener != null) {
            // The adapter's name copy can outlast a cleared hotCities list, so taps beyond its
            // size are ignored.
            if (position < owner.hotCities.size()) {
                owner.listener.onCityChosen(owner.hotCities.get(position).cityName, owner.hotCities
                        .get(position).cityKey);
            }
        }
    }

}
