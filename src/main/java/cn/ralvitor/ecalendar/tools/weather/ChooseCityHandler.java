package cn.ralvitor.ecalendar.tools.weather;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

class ChooseCityHandler extends Handler {

    private final ChooseCityActivity activity;

    ChooseCityHandler(ChooseCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // 0 shows the located city as city.province.country.
            case 0:
                if (activity.gpsCityText != null) {
                    activity.gpsCityText.setText(
                            activity.selectedCity.cityName + "." + activity.selectedCity.province + "." + activity.selectedCity.country);
                }
                break;
            case 1:
                if (activity.gpsCityText != null) {
                    activity.gpsCityText.setText(ApplicationManager.appContext.getString(R.string.weather_locfindFailed));
                }
                break;
            // 2 copies the results, clears cities and creates the adapter on first use.
            case 2:
                activity.searchProgress.setVisibility(View.GONE);
                activity.searchLayout.setVisibility(View.VISIBLE);
                activity.searchResults.clear();
                activity.searchResults.addAll(activity.cities);
                activity.cities.clear();
                if (activity.searchAdapter == null) {
                    activity.searchAdapter = activity.new SearchResultAdapter(activity.searchResults);
                    activity.searchList.setAdapter(activity.searchAdapter);
                } else {
                    activity.searchAdapter.buildDisplayNames(activity.searchResults);
                    activity.searchAdapter.notifyDataSetChanged();
                }
                break;
            // 3 empties the results, hides the list and shows a not-found toast.
            case 3:
                activity.searchProgress.setVisibility(View.GONE);
                activity.searchResults.clear();
                if (activity.searchAdapter == null) {
                    activity.searchAdapter = activity.new SearchResultAdapter(activity.searchResults);
                    activity.searchList.setAdapter(activity.searchAdapter);
                } else {
                    activity.searchAdapter.buildDisplayNames(activity.searchResults);
                    activity.searchAdapter.notifyDataSetChanged();
                }
                activity.searchLayout.setVisibility(View.GONE);
                AppUtils.showToast(activity.getApplicationContext(), activity.getApplicationContext().getString(R.string.cant_find_search_ctiy));
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
