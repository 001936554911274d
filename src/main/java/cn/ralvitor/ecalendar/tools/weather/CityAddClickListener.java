package cn.ralvitor.ecalendar.tools.weather;

import android.content.Intent;
import android.view.View;

import cn.ralvitor.ecalendar.bean.CityInfo;

import java.util.ArrayList;

class CityAddClickListener implements View.OnClickListener {

    private final AddCityActivity.CityAdapter adapter;

    CityAddClickListener(AddCityActivity.CityAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // Ignored while a refresh runs. Current keys are passed as "cityKeyList", and the result
        // returns with request code 2.
        if (!adapter.activity.refreshing) {
            ArrayList<String> cityKeys = new ArrayList<>();

            for (CityInfo city : adapter.activity.cityList) {
                cityKeys.add(city.cityKey);
            }

            Intent intent = new Intent(adapter.activity, ChooseCityActivity.class);
            intent.putStringArrayListExtra("cityKeyList", cityKeys);
            adapter.activity.startActivityForResult(intent, 2);
        }
    }
}
