package cn.ralvitor.ecalendar.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.ralvitor.ecalendar.common.ConfirmDialog;
import cn.ralvitor.ecalendar.event.EventData;
import cn.ralvitor.ecalendar.event.EventDispatcher;
import cn.ralvitor.ecalendar.event.LoginRedirectHandler;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.sync.BindPhoneActivity;
import cn.ralvitor.ecalendar.sync.SyncSettings;
import cn.ralvitor.ecalendar2.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs on the UI thread. Message codes: 0/1 loading on/off, 5 login result, 12 credential login
 * result, 100 cloud counts, 300 credits, 700/800 bind success/failure, 1001/1002 sync
 * progress/result.
 */
class UserCenterHandler extends Handler {
    final UserCenterActivity activity;

    UserCenterHandler(UserCenterActivity activity) {
        this.activity = activity;
    }


    @Override
    public void handleMessage(Message msg) {

        super.handleMessage(msg);

        switch (msg.what) {

            // Shows loading. An optional "text" in the message data replaces the label; an empty
            // one keeps the current label.
            case 0:
                activity.loadingView.setVisibility(View.VISIBLE);

                Bundle data = msg.getData();
                String dialog_text = data.getString("text");

                if (!TextUtils.isEmpty(dialog_text))
                    activity.loadingView.setText(dialog_text);


                break;

            case 1:

                activity.hideLoading();
                break;

            case 5: {


                activity.hideLoading();

                // A null dataHelper means the request gave no result, so the user gets the network
                // error toast.
                if (activity.dataHelper == null) {
                    AppUtils.showToast(activity, R.string.netException);
                } else {


                    if (activity.dataHelper.status.equals("1000")) {


                        Uri uri = activity.getIntent().getData();

                        String url = null;

                        if (uri != null)
                            url = uri.toString();

                        if (url != null && url.startsWith("zhwnl://")) {
                            EventData data1 = new EventData();
                            data1.setUrl(url);
                            data1.setActivity(activity);
                            EventDispatcher eventDispatcher = EventDispatcher.getInstance();
                            eventDispatcher.clearHandlers();
                            eventDispatcher.addHandler(new LoginRedirectHandler());
                            eventDispatcher.handle(data1);

                            activity.refreshUI();

                        } else
                            activity.refreshUI();


                    } else if (activity.dataHelper.status.equals("1005"))//用户名或密码错误
                    {
                        // 登录失败
                        AppUtils.showToast(activity, R.string.login_userName_or_pwd_err);


                    } else {
                        // Any other non-empty code shows nothing; only an empty code gets the
                        // connect-failed toast.
                        if (TextUtils.isEmpty(activity.dataHelper.status))
                            AppUtils.showToast(activity, R.string.connectServerFailed);
                    }
                }

                break;
            }

            case 12: {
                activity.hideLoading();
                if (activity.dataHelper == null) {
                    AppUtils.showToast(activity, R.string.netException);
                } else {

                    // Bind status "0" sends the user to phone binding with request code 10; any
                    // other status refreshes the page.
                    if (activity.dataHelper.isBinding.equals("0")) {
                        Intent mainIntent = new Intent(activity, BindPhoneActivity.class);
                        mainIntent.putExtra("fromQAuth", true);
                        activity.startActivityForResult(mainIntent, 10);
                    } else
                        activity.refreshUI();
                }
                break;
            }
            case 100: {


                if (activity.bannerData != null) {
                    // The six counts are saved as JSON in SyncSettings before loadSyncStatus runs.
                    // Note the key "notice" holds alertCount.
                    JSONObject json = new JSONObject();

                    try {
                        json.put("note", activity.bannerData.noteCount);
                        json.put("festival", activity.bannerData.festivalCount);
                        json.put("event", activity.bannerData.eventCount);
                        json.put("notice", activity.bannerData.alertCount);
                        json.put("todo", activity.bannerData.todoCount);
                        json.put("rec", activity.bannerData.recCount);
                        SyncSettings.getInstance(activity.getApplicationContext()).setYunNum(json.toString());
                        activity.loadSyncStatus();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }


                break;
            }

            case 300:
                // Reads the stored total rather than message data, so it shows whatever
                // FetchCreditsThread last saved.
                activity.pointsText.setText(String.format(activity.getString(R.string.str_jifen_num), activity.settingsManager.getUserTotalCredits()));

                break;
            case 700:
                activity.hideLoading();
                // msg.obj must be the bound nickname as a String.
                String userName = (String) msg.obj;
                activity.bindManager.setWxBind(true);
                activity.bindManager.setWxName(userName);
                AppUtils.showToast(activity, R.string.bindSuccess);
                activity.bindWeixinState.setText(userName);
                activity.bindWeixinImage.setVisibility(View.INVISIBLE);

                activity.sendBroadcast(new Intent("cn.ralvitor.ecalendar_CN_ETOUCH_USERINFO_CHANGED"));
                break;

            case 800:
                activity.hideLoading();
                // 1015 gets its own toast. Every other status, including 1 from a failed request,
                // gets the generic failure toast.
                if (msg.arg1 == 1015) {
                    AppUtils.showToast(activity, R.string.user_center_weixin_has_binding);

                } else {
                    AppUtils.showToast(activity, R.string.binding_fail);
                }
                break;

            case 1001:
                activity.progressBar.setVisibility(View.VISIBLE);

                int percent;

                // arg1 is items done and arg2 the total; a total of 0 counts as finished. Integer
                // division truncates: 3 of 8 gives 37.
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
                int uploadNum = 0;
                int downloadNum = 0;

                String resultCode;
                String tongbuInfo = "";
                Bundle syncData = msg.getData();

                resultCode = syncData.getString("resultCode");

                // The last sync time is stamped only on success.
                if ("1000".equals(resultCode)) {
                    activity.accountPrefs.setLastSyncTime(System.currentTimeMillis());

                    unSyncCount = syncData.getInt("fail");
                    uploadNum = syncData.getInt("upload");
                    downloadNum = syncData.getInt("download");
                    // Partial success: the message carries uploaded, downloaded and failed counts,
                    // e.g. 5, 2, 1.
                    if (unSyncCount > 0) { //部分成功
                        tongbuInfo = String.format(activity.getResources().getString((R.string.tongbuSuccess_1)), uploadNum, downloadNum, unSyncCount);

                    } else {//全成功
                        // If anything was transferred, user info reloads; if nothing moved, only
                        // the sync status reloads.
                        if (uploadNum + downloadNum > 0) {
                            activity.loadUserInfo();
                            tongbuInfo = String.format(activity.getResources().getString(
                                    R.string.tongbuSuccess_2), uploadNum, downloadNum);
                        } else {
                            activity.loadSyncStatus();
                            tongbuInfo = activity.getResources().getString(
                                    R.string.tongbuSuccess_3);
                        }
                    }
                } else if (resultCode.equals("2001")) {
                    tongbuInfo = activity.getResources().getString(R.string.syn_nonetwork);
                } else if (resultCode.equals("2002")) {
                    tongbuInfo = activity.getResources().getString(R.string.syn_readdataerror);
                } else if (resultCode.equals("2003")) {
                    //不提示
                } else {
                    tongbuInfo = activity.getResources().getString(R.string.syn_fail);
                }

                //同步完成
                if (unSyncCount > 0 && resultCode.equals("1000")) {
                    // The dialog appears only on partial success and offers a view of the failed
                    // items. Other outcomes fall through to the toast.
                    ConfirmDialog dialog = new ConfirmDialog(activity);
                    dialog.setTitle(R.string.notice);
                    dialog.setContent(tongbuInfo);
                    dialog.setPositiveButton(R.string.btn_ok, null);
                    dialog.setNeutralButton(R.string.syn_viewfaildata, new ShowUnsyncDataClickListener(this));
                    dialog.show();
                } else {
                    // An empty message, as with 2003, means no toast.
                    if (!TextUtils.isEmpty(tongbuInfo)) {
                        AppUtils.showToast(activity.getApplicationContext(), tongbuInfo);
                    }
                }
                // downloadNum is set only on code 1000, so this broadcast fires only after a
                // successful sync that downloaded something.
                if (downloadNum > 0) {
                    activity.sendBroadcast(new Intent("cn.ralvitor.ecalendar_ACTION_SUISENT_ALARMWEATHER_SYNSUCCESS_OR_ClEARDATA"));
                }
                break;
            }


            default:
                break;
        }


    }
}
