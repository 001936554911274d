package cn.ralvitor.ecalendar.tools.weather;

import android.view.View;
import android.widget.AdapterView;

import cn.ralvitor.ecalendar.bean.CityInfo;

import java.util.ArrayList;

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
            ArrayList<CityInfo> cities = owner.hotCities;
            if (position < cities.size()) {
                owner.listener.onCityChosen(cities.get(position).cityName, cities
                        .get(position).cityKey);
            }
        }
    }

}
