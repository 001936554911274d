package cn.ralvitor.ecalendar.settings;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.ralvitor.ecalendar2.R;

class ChooseAppConfirmClickListener implements View.OnClickListener {
    final ChooseAppActivity activity;
    ChooseAppConfirmClickListener(ChooseAppActivity activity){
        this.activity = activity;
    }
    public void onClick(View v) {
        // -1 is RESULT_OK. Without useBaiduSearch the activity finishes with no result set, which
        // the caller sees as canceled.
        if (this.activity.useBaiduSearch) {
            Intent intent = new Intent();
            intent.putExtra("appName", this.activity.getString(R.string.baiduSearch));
            this.activity.setResult(Activity.RESULT_OK, intent);
        }
        this.activity.finish();
    }
}
