package cn.ralvitor.ecalendar.tools.weather;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

/**
 * Same flow as a tapped search result, but for hot-city picks.
 */
class CityPickCallback implements HotCityView.OnCitySelectedListener {
    final ChooseCityActivity activity;

    CityPickCallback(ChooseCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCityChosen(String cityname, String key) {
        AppUtils.log(cityname + ":" + key);

        // Duplicates are detected by city key, not name. A repeat only shows a toast and leaves
        // the screen open.
        if (activity.isCityAdded(key)) {
            Toast.makeText(activity.getApplicationContext(),
                    activity.getString(R.string.oneCityCantBeAddTwice),
                    Toast.LENGTH_SHORT).show();
        } else {
            // With needRestart the weather screen is started; otherwise the pick is returned as
            // RESULT_OK with name and key.
            if (activity.needRestart) {
                Intent i = new Intent(activity, WeatherMainActivity.class);
                i.putExtra("cityname", cityname);
                i.putExtra("citykey", key);
                i.putExtra("isNeedRestartActivity", true);
                activity.startActivity(i);
            } else {
                Intent i = new Intent();
                i.putExtra("cityname", cityname);
                i.putExtra("citykey", key);
                activity.setResult(Activity.RESULT_OK, i);
            }
            activity.close();
        }
    }

}
