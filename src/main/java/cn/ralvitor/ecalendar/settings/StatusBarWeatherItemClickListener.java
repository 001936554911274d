package cn.ralvitor.ecalendar.settings;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

class StatusBarWeatherItemClickListener implements AdapterView.OnItemClickListener {
    final ConfigureStatusBarWeatherActivity activity;

    StatusBarWeatherItemClickListener(ConfigureStatusBarWeatherActivity activity) {
        this.activity = activity;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Row 0 maps to style -1. For example, position 3 stores style 2.
        this.activity.settings.setFontSize(position - 1);
        // Result OK (-1) tells the caller a style was saved.
        this.activity.setResult(Activity.RESULT_OK);
        this.activity.finish();
    }
}
