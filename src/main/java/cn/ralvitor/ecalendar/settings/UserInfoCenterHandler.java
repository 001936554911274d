package cn.ralvitor.ecalendar.settings;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.ConfirmDialog;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

/**
 * Runs on the UI thread. Message codes: 1/2 loading on/off, 3 content height, 1000 cache and
 * refresh, 1001/1002 sync progress/result.
 */
class UserInfoCenterHandler extends Handler {
    final UserInfoCenterActivity activity;

    UserInfoCenterHandler(UserInfoCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                activity.loadingView.setVisibility(View.VISIBLE);
                break;
            case 2:
                activity.loadingView.setVisibility(View.GONE);
                break;
            case 3:
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) activity.flContent.getLayoutParams();
                if (params != null) {
                    // The content fills the screen below the header and status bar, e.g. 1920 -
                    // 400 - 72 = 1448 px.
                    params.height = AppConstants.screenHeight - activity.rlFirst.getHeight() - AppUtils.getStatusBarHeight(activity.getApplicationContext());
                    activity.flContent.setLayoutParams(params);
                    activity.flContent.setBackgroundColor(Color.WHITE);
                }
                break;
            case 1000:
                // Only a non-empty response is cached, stamped with the current time; the view
                // refreshes either way.
                if (!TextUtils.isEmpty(activity.pendingTag)) {
                    activity.dataManager.saveCache("UserInfoCenterActivity_Info", activity.pendingTag, System.currentTimeMillis());
                }
                activity.refreshView();
                break;
            case 1001:
                activity.progressBar.setVisibility(View.VISIBLE);
                int percent;
                // Same progress rule: a total of 0 counts as finished, and 3 of 8 gives 37.
                if (msg.arg2 == 0) {
                    percent = 100;
                } else {
                    percent = (msg.arg1 * 100) / msg.arg2;
                }
                activity.progressBar.setProgress(percent);
                break;
            case 1002: {
                activity.progressBar.setVisibility(View.GONE);
                int unSyncCount = 0;
                String resultCode;
                int uploadNum = 0;
                int downloadNum = 0;
                String tongbuInfo = "";
                Bundle syncData = msg.getData();
                resultCode = syncData.getString("resultCode");
                if (resultCode.equals("1000")) {
                    unSyncCount = syncData.getInt("fail");
                    uploadNum = syncData.getInt("upload");
                    downloadNum = syncData.getInt("download");
                    if (unSyncCount > 0) {
                        tongbuInfo = String.format(activity.getResources().getString(
                                R.string.tongbuSuccess_1), uploadNum, downloadNum, unSyncCount);
                    } else {
                        if (uploadNum + downloadNum > 0) {
                            tongbuInfo = String.format(activity.getResources().getString(
                                    R.string.tongbuSuccess_2), uploadNum, downloadNum);
                        } else {
                            tongbuInfo = activity.getResources().getString(
                                    R.string.tongbuSuccess_3);
                        }
                    }

                    // Stamped only on code 1000, after the message is chosen.
                    activity.syncTimeStore.setLastSyncTime(System.currentTimeMillis());
                } else if (resultCode.equals("2001")) {
                    tongbuInfo = activity.getResources().getString(R.string.syn_nonetwork);
                } else if (resultCode.equals("2002")) {
                    tongbuInfo = activity.getResources().getString(R.string.syn_readdataerror);
                } else if (resultCode.equals("2003")) {
                    //不提示
                } else {
                    tongbuInfo = activity.getResources().getString(R.string.syn_fail);
                }

                // The dialog is shown only on partial success; otherwise a non-empty message
                // becomes a toast.
                if (unSyncCount > 0 && resultCode.equals("1000")) {
                    ConfirmDialog dialog = new ConfirmDialog(activity);
                    dialog.setTitle(R.string.notice);
                    dialog.setContent(tongbuInfo);
                    dialog.setPositiveButton(R.string.btn_ok, null);
                    dialog.setNeutralButton(R.string.syn_viewfaildata, new UserInfoUnsyncClickListener(this));
                    dialog.show();
                } else {
                    if (!TextUtils.isEmpty(tongbuInfo)) {
                        AppUtils.showToast(activity.getApplicationContext(), tongbuInfo);
                    }
                }

                if (downloadNum > 0) {
                    activity.sendBroadcast(new Intent("cn.ralvitor.ecalendar_ACTION_SUISENT_ALARMWEATHER_SYNSUCCESS_OR_ClEARDATA"));
                }
                // The last sync time is refreshed after every sync result.
                activity.updateSyncTime();
                break;
            }
            default:
                break;
        }
    }
}
