package cn.ralvitor.ecalendar.tools.weather;

import android.view.View;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar2.R;

class CityDeleteClickListener implements View.OnClickListener {

    private final AddCityActivity.CityAdapter adapter;
    private final int position;

    CityDeleteClickListener(AddCityActivity.CityAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The last remaining city cannot be deleted.
        if (adapter.activity.cityList.size() == 1) {
            AppUtils.showToast(adapter.activity,R.string.oneCityCantBeDel);
            return;
        }

        try {
            adapter.activity.cityManager = CalendarDbManager.getInstance(adapter.activity.getApplicationContext());
            // The position is fixed at bind time, so it is checked against the current list size.
            // Errors are swallowed.
            if (position < adapter.activity.cityList.size()) {
                adapter.activity.cityManager.deleteWeatherCache(adapter.activity.cityList.get(position).cityKey);
                adapter.activity.cityStore.removeCity(position);
            }
        } catch (Exception e) {
        }

        // cityChanged is set even if the delete above did not happen.
        adapter.activity.cityChanged = true;
        // The add tile shows again unless the list still holds nine cities.
        if (adapter.activity.cityList.size() == 9) {
            adapter.activity.cityAdapter.setShowAddItem(false);
        } else {
            adapter.activity.cityAdapter.setShowAddItem(true);
        }
        adapter.notifyDataSetChanged();
    }
}
