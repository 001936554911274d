package cn.ralvitor.ecalendar.tools.weather;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

class CityItemClickListener implements AdapterView.OnItemClickListener {
    final AddCityActivity owner;

    CityItemClickListener(AddCityActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping the row whose weather is still refreshing only shows a toast. Positions past
        // cityList are ignored. Otherwise the selection is recorded and the name and key are
        // returned with RESULT_OK.
        if (owner.refreshing && position == owner.refreshingIndex) {
            AppUtils.showToast(owner.getApplicationContext(), R.string.getweathering);
            return;
        }
        if (owner.cityList.size() <= position)
            return;
        owner.cityStore.selectCity(position);
        Intent intent = new Intent();
        intent.putExtra("cityname", owner.cityList.get(position).cityName);
        intent.putExtra("citykey", owner.cityList.get(position).cityKey);
        owner.setResult(Activity.RESULT_OK, intent);
        owner.finish();
    }
}
