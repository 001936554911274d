package cn.ralvitor.ecalendar.settings;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.ConfirmDialog;
import cn.ralvitor.ecalendar.model.CityInfo;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.sync.RegistAndLoginActivity;
import cn.ralvitor.ecalendar.sync.account.AccountUtils;
import cn.ralvitor.ecalendar2.R;

/**
 * Handles messages on the thread whose looper created it. The worker threads below send these
 * codes so that every dialog, toast and view change runs on that thread.
 */
class UserInfoHandler extends Handler {
    final UserInfoSettingsActivity activity;

    UserInfoHandler(UserInfoSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Each code maps to one UI reaction. Codes not listed are ignored.
        switch (msg.what) {
            case 1:
                // Code 1 replaces the loadingDialog reference without dismissing any dialog it
                // pointed to before.
                activity.loadingDialog = AppUtils.createProgressDialog(activity, activity.getString(R.string.uploading_photo), false);
                activity.loadingDialog.show();
                return;
            case 2:
                // Code 2 dismisses only a dialog that exists and is showing, so an extra or early
                // 2 does nothing.
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                    return;
                }
                return;
            case 3:
                AppUtils.showToast(activity.appContext, activity.getString(R.string.uploaderr));
                return;
            case 4:
                activity.avatarView.setImageUrl(activity.userInfo.avatar, R.drawable.person_default);
                // After a good upload, avatarPath moves to a fresh name: the temp directory plus
                // the current millisecond count plus ".jpg".
                activity.avatarPath = AppConstants.tempDir + System.currentTimeMillis() + ".jpg";
                AppUtils.showToast(activity.appContext, activity.getString(R.string.uploadsuccess_photo));
                return;
            case 5:
                AppUtils.showToast(activity.appContext, activity.getString(R.string.netException));
                return;
            case 6:
                AppUtils.showToast(activity.appContext, activity.getString(R.string.uploadlogoerr));
                return;
            case 7:
                activity.copyUserInfo();
                activity.bindUserInfoView();
                return;
            case 8:
                // status 1004: check the account once in the background
                if (msg.getData().getString("status", "-1").equals("1004")) {
                    // loginChecking makes sure only one check thread starts while status 1004
                    // keeps arriving. This handler never clears it.
                    if (!activity.loginChecking) {
                        activity.loginChecking = true;
                        new LoginCheckThread(this).start();
                        return;
                    }
                    return;
                }
                AppUtils.showToast(activity, activity.getString(R.string.read_fail));
                return;
            case 9:
                AppUtils.showToast(activity, activity.getString(R.string.email_repeat));
                return;
            case 10:
                AppUtils.showToast(activity, activity.getString(R.string.user_info_noChange));
                activity.finish();
                return;
            case 11:
                // Code 11 shows the relogin notice only when loadLoginState returns false.
                if (!activity.loadLoginState()) {
                    AccountUtils.showReloginNotice(activity);
                    return;
                }
                return;
            case 12:
                AccountUtils.showReloginNotice(activity);
                return;
            case 13:
                // Code 13 comes from LoginCheckThread and uses the application context rather than
                // the activity.
                AccountUtils.showReloginNotice(activity.getApplicationContext());
                return;
            case 14:
                // msg.obj must be an Integer here, or the cast throws ClassCastException. The
                // value chooses what SyncOptionClickListener clears.
                int action = ((Integer) msg.obj).intValue();
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.cancel();
                }
                ConfirmDialog dialog = new ConfirmDialog(activity);
                dialog.setTitle(activity.getResources().getString(R.string.warn));
                // The "msg" extra goes first. If it is absent, the concatenation begins with
                // "null".
                dialog.setMessage(msg.getData().getString("msg") + activity.getResources().getString(R.string.manager_login_user_dialogMsg));
                dialog.setPositiveButton(activity.getResources().getString(R.string.manager_continue), new SyncOptionClickListener(this, action));
                dialog.setNegativeButton(activity.getResources().getString(R.string.btn_cancel), null);
                dialog.show();
                return;
            case 15:
                // Code 15 shows a progress dialog only when none is visible, so dialogs do not
                // stack.
                if (activity.loadingDialog == null || !activity.loadingDialog.isShowing()) {
                    activity.loadingDialog = AppUtils.createProgressDialog(activity, activity.getResources().getString(R.string.clearDataing), false);
                    activity.loadingDialog.show();
                    return;
                }
                return;
            case 16:
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.cancel();
                }
                // Code 16 finishes logout: it broadcasts, opens the login screen, then closes this
                // activity.
                activity.sendBroadcast(new Intent("cn.ralvitor.ecalendar_CN_ETOUCH_USERINFO_CHANGED"));
                activity.sendBroadcast(new Intent("cn.ralvitor.ecalendar_ACTION_SUISENT_ALARMWEATHER_SYNSUCCESS_OR_ClEARDATA"));
                activity.startActivity(new Intent(activity, RegistAndLoginActivity.class));
                de.greenrobot.event.EventBus.getDefault().post(new CityInfo());
                activity.finish();
                return;
            case 17:
                // Codes 17 and 18 come from UploadCallback only when needRefresh is set. Code 18
                // also closes the screen.
                AppUtils.showToast(activity.appContext, "\u4e0a\u4f20\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u518d\u6b21\u5c1d\u8bd5");
                return;
            case 18:
                AppUtils.showToast(activity.appContext, "\u4e0a\u4f20\u6210\u529f");
                activity.finish();
                return;
            default:
                return;
        }
    }
}
