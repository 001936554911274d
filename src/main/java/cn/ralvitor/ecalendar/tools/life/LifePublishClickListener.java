package cn.ralvitor.ecalendar.tools.life;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.sync.account.AccountChecker;
import cn.ralvitor.ecalendar.sync.account.OauthManagerActivity;
import cn.ralvitor.ecalendar.tools.notebook.AddressSelectActivity;
import cn.ralvitor.ecalendar.tools.pubnotice.LoginDialog;
import cn.ralvitor.ecalendar2.R;

/**
 * A single listener for the publish screen, dispatching on the clicked view by identity.
 */
class LifePublishClickListener implements View.OnClickListener {

    final LifePublishActivity activity;

    LifePublishClickListener(LifePublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v == activity.publishButton) {
            AppUtils.hideSoftInput(activity.contentEdit);
            activity.confirmExit();
        } else if (v == activity.confirmButton) {
            // Ignores confirm while a publish thread is running, because those threads set
            // isSending.
            if (activity.isSending) return;
            // Type 1 may be sent without logging in. Every other type first shows the login
            // dialog.
            if (!AccountChecker.isLoggedIn(activity.getApplicationContext()) && activity.publishType != 1) {
                // The dialog is built once and reused; only its content type is set again on each
                // tap.
                if (null == activity.pubNotice) {
                    activity.pubNotice = new LoginDialog(activity);
                    activity.pubNotice.setConfirmCallback(new LoginRedirectCallback(this));
                }
                activity.pubNotice.setContentForType(2);
                activity.pubNotice.show();
            } else if (activity.publishType == 1 && activity.contentEdit.getText().toString().trim().length() < 10) {
                AppUtils.showToast(activity.context, activity.getResources().getString(R.string.feed_back_error));
            } else {
                // A size of 1 or less means no pictures, since the publish threads upload only the
                // first size() - 1 entries. The text checks below apply only then, and only for
                // types 0 and 1.
                if (activity.pictureList.size() <= 1 && activity.publishType != 2 && activity.publishType != 3
                        && activity.publishType != 4) {
                    // With a topic, any non-blank text is enough. Without a topic, type 0 needs at
                    // least 10 characters.
                    if (TextUtils.isEmpty(activity.contentEdit.getText().toString().trim())
                            && !TextUtils.isEmpty(activity.topicName)) {
                        AppUtils.showToast(activity.context, activity.getResources().getString(R.string.canNotNull));
                        return;
                    }
                    if (activity.contentEdit.getText().toString().trim().length() < 10 && activity.publishType == 0
                            && TextUtils.isEmpty(activity.topicName)) {
                        AppUtils.showToast(activity.context, activity.getResources().getString(R.string.life_publish_error));
                        return;
                    }
                }
                // When offline, message 1003 clears isSending and shows the check-network toast.
                if (!AppUtils.isNetworkAvailable(activity.context)) {
                    activity.handler.sendEmptyMessage(1003);
                } else {
                    AppUtils.hideSoftInput(activity.contentEdit);
                    // Types 0, 2, 3 and 4 take one path and type 1 takes another. Any other type
                    // does nothing here.
                    if (activity.publishType == 0 || activity.publishType == 2 || activity.publishType == 3 || activity.publishType == 4) {
                        activity.publishNote();
                    } else if (activity.publishType == 1) {
                        activity.uploadPictures();
                    }
                }
            }
        } else if (v == activity.addressLayout) {
            if (!activity.isSending) {
                AppUtils.hideSoftInput(activity.contentEdit);
                Intent intent = new Intent(activity.getApplicationContext(), AddressSelectActivity.class);
                intent.putExtra("life_flag", 1);
                intent.putExtra("address_flag", activity.addressFlag);
                // The request code tells the address picker's result apart from the OAuth
                // screen's 1002 below.
                activity.startActivityForResult(intent, activity.REQUEST_ADDRESS);
            }
        } else if (v == activity.weiboButton) {
            // Weibo toggles only once logged in; before that the tap opens the OAuth screen. Qzone
            // toggles with no check.
            if (activity.hasLoggedIn) {
                activity.weiboSelected = !activity.weiboSelected;
                activity.updateShareIcons();
            } else {
                AppUtils.hideSoftInput(activity.contentEdit);
                Intent intent = new Intent(activity, OauthManagerActivity.class);
                intent.putExtra("oauthType", 1);
                activity.startActivityForResult(intent, 1002);
            }
        } else if (v == activity.qzoneButton) {
            activity.qzoneSelected = !activity.qzoneSelected;
            activity.updateShareIcons();
        }
    }
}
