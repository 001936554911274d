package cn.ralvitor.ecalendar.sign;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cn.ralvitor.ecalendar.WebViewActivity;
import cn.ralvitor.ecalendar.common.UmengStats;
import cn.ralvitor.ecalendar.settings.SettingsActivity;
import cn.ralvitor.ecalendar2.R;

class TaskItemClickListener implements AdapterView.OnItemClickListener {
    final TodayTaskActivity activity;

    TaskItemClickListener(TodayTaskActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores positions outside the task list, such as header or footer rows.
        if (position < activity.taskAdapter.getTasks().size() && position >= 0) {
            TaskBean bean = (TaskBean) activity.taskAdapter.getTasks().get(position);
            Intent intent;
            // The invite task opens the account screen instead of a web page.
            if (TextUtils.equals(bean.ruleKey, "ZHWNL_INVITE")) {
                SettingsActivity.startAccountActivity(activity);
            } else {
                String webUrl = bean.detailUrl;
                intent = new Intent(activity, WebViewActivity.class);
                // An awardLimit of -1 means there is no cap, so status=1 once done at least once.
                // Otherwise status=1 when the count reaches the limit, e.g. count 3 with limit 3.
                // The "&" assumes detailUrl already has a query string.
                if (bean.awardLimit == -1) {
                    if (bean.count > 0) {
                        webUrl = webUrl + "&status=1";
                    } else {
                        webUrl = webUrl + "&status=0";
                    }
                } else if (bean.count >= bean.awardLimit) {
                    webUrl = webUrl + "&status=1";
                } else {
                    webUrl = webUrl + "&status=0";
                }
                intent.putExtra("webUrl", webUrl);
                intent.putExtra("webTitle", activity.getString(R.string.task_detail));
                intent.putExtra("isTaskDetail", true);
                if (TextUtils.equals(bean.ruleKey, "ZHWNL_READ") || TextUtils.equals(bean.ruleKey, "ZHWNL_POST")) {
                    // Read and post tasks start with request code 100 so the activity gets a
                    // result back.
                    activity.startActivityForResult(intent, activity.requestCode);
                } else {
                    activity.startActivity(intent);
                }
            }
            // Logged for every valid position, the invite task included.
            UmengStats.pointsClick(activity, "tasks", bean.ruleKey + "Click");
        }
    }
}
