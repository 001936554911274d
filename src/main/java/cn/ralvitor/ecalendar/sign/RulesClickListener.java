package cn.ralvitor.ecalendar.sign;

import android.content.Intent;
import android.view.View;

import cn.ralvitor.ecalendar.WebViewActivity;
import cn.ralvitor.ecalendar.common.UmengStats;
import cn.ralvitor.ecalendar2.R;

class RulesClickListener implements View.OnClickListener {
    final ScoresRecordActivity activity;

    RulesClickListener(ScoresRecordActivity activity) {
        this.activity = activity;
    }

    /**
     * Opens the rules page in WebViewActivity under the localized title. The extras use the keys
     * webTitle and webUrl, then the click is logged.
     */
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("webTitle", activity.getString(R.string.credit_rule));
        intent.putExtra("webUrl", "http://www.calendar.example/credits/rules.html");
        intent.setClass(activity, WebViewActivity.class);
        activity.startActivity(intent);
        UmengStats.pointsClick(activity, "records", "rulesClick");
    }
}
