package cn.ralvitor.ecalendar.settings;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.ralvitor.ecalendar.common.AppSettings;

class ChooseAppItemClickListener implements AdapterView.OnItemClickListener {
    final ChooseAppActivity activity;

    ChooseAppItemClickListener(ChooseAppActivity activity){
        this.activity = activity;
    }

    /**
     * position indexes apps directly, so the list must match the adapter order. The subtitle is
     * both saved and returned as appActivityName, and -1 is RESULT_OK.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.putExtra("appName", this.activity.apps.get(position).label);
        intent.putExtra("appPackage", this.activity.apps.get(position).packageName);
        intent.putExtra("appActivityName", this.activity.apps.get(position).subtitle);
        AppSettings.getInstance(this.activity.getApplicationContext()).setLocationInfo(this.activity.apps.get(position).label, this.activity.apps.get(position).packageName, this.activity.apps.get(position).subtitle);
        this.activity.setResult(Activity.RESULT_OK, intent);
        this.activity.finish();
    }
}
