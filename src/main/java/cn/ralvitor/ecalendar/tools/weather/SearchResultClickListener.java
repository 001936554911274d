package cn.ralvitor.ecalendar.tools.weather;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.ralvitor.ecalendar2.R;

/**
 * Adds a city tapped in the search results. A key already added gets a toast; otherwise the name
 * and key are handed on and the screen closes.
 */
class SearchResultClickListener implements AdapterView.OnItemClickListener {
    final ChooseCityActivity activity;

    SearchResultClickListener(ChooseCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes searchResults, so the list must be backed by that same list.
        if (activity.isCityAdded(activity.searchResults.get(position).cityKey)) {
            Toast.makeText(activity.getApplicationContext(),
                    activity.getString(R.string.oneCityCantBeAddTwice),
                    Toast.LENGTH_SHORT).show();
        } else {
            // With needRestart the weather screen is started directly with the restart flag;
            // otherwise the choice returns as this activity's result.
            if (activity.needRestart) {
                Intent i = new Intent(activity, WeatherMainActivity.class);
                i.putExtra("cityname", activity.searchResults.get(position).cityName);
                i.putExtra("citykey", activity.searchResults.get(position).cityKey);
                i.putExtra("isNeedRestartActivity", true);
                activity.startActivity(i);
            } else {
                Intent i = new Intent();
                i.putExtra("cityname", activity.searchResults.get(position).cityName);
                i.putExtra("citykey", activity.searchResults.get(position).cityKey);
                activity.setResult(Activity.RESULT_OK, i);
            }
            activity.close();
        }
    }

}
