package cn.ralvitor.ecalendar.settings;

import android.view.View;
import android.widget.AdapterView;

class WeatherIntervalItemListener implements android.widget.AdapterView.OnItemClickListener {
    final WeatherSettingActivity activity;

    WeatherIntervalItemListener(WeatherSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
        // Position 0, and any position not listed, keeps -1.
        long duration = -1;
        // cycleNames needs an entry for every list position.
        activity.cycleText.setText(activity.cycleNames[position]);
        switch (position) {
            case 1:
                // Durations are in milliseconds: 3600000 is 1 hour, then 3, 6, 12 and 24 hours.
                duration = 3600000;
                break;
            case 2:
                duration = 10800000;
                break;
            case 3:
                duration = 21600000;
                break;
            case 4:
                duration = 43200000;
                break;
            case 5:
                duration = 86400000;
                break;
        }
        activity.settings.setUpdateInterval(duration);
        activity.cycleDialog.cancel();
    }
}
