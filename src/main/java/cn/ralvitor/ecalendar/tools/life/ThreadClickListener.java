package cn.ralvitor.ecalendar.tools.life;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.ralvitor.ecalendar.common.ListPopupMenu;
import cn.ralvitor.ecalendar2.R;

class ThreadClickListener implements View.OnClickListener {
    private final LifeMyThreadActivity activity;

    ThreadClickListener(LifeMyThreadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v == activity.backButton) {
            activity.close();
        } else if (v == activity.noDataLayout) {
            // The empty-state view opens the publish screen only when userKey is empty, i.e. when
            // the account's own threads are listed.
            if (TextUtils.isEmpty(activity.userKey)) {
                Intent intent = new Intent(activity, LifePublishActivity.class);
                activity.startActivity(intent);
            }
        } else if (v == activity.moreButton) {
            // Labels and the popup are rebuilt on every tap. The menu's item positions follow this
            // array's order, so reordering it changes what each position opens.
            activity.menuLabels = new String[]{
                    activity.context.getResources().getString(R.string.life_mythread_title),
                    activity.context.getResources().getString(R.string.life_comment_title)
            };
            activity.permissionManager = new ListPopupMenu(activity, activity.menuLabels, activity.menuItemClickListener);
            activity.permissionManager.show(activity.moreButton);
        } else if (v == activity.publishButton) {
            Intent intent = new Intent(activity.context, LifePublishActivity.class);
            activity.startActivity(intent);
        }
    }
}
