package cn.ralvitor.ecalendar.sync;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.ralvitor.ecalendar.WebViewActivity;
import cn.ralvitor.ecalendar.common.UmengStats;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

/**
 * UI side of GetBackPswEmailThread. All messages are ignored once the activity is finishing.
 */
class GetBackPswEmailHandler extends Handler {
    final GetBackPswWithEmailActivity activity;

    GetBackPswEmailHandler(GetBackPswWithEmailActivity pActivity){
        activity = pActivity;
    }

    @Override public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (!activity.isFinishing()) {
            switch (msg.what) {
                case 100:
                    activity.loadingView.setText(activity.getResources().getString(R.string.pleaseWait));
                    activity.loadingView.setVisibility(View.VISIBLE);
                    break;
                case 1000:
                    activity.loadingView.setVisibility(View.GONE);
                    AppUtils.showToast(GetBackPswWithEmailActivity.activityInstance, activity.getString(R.string.identify_has_send));
                    Intent intent = new Intent(GetBackPswWithEmailActivity.activityInstance, GetBackPswWithPhoneActivity.class);
                    // Passes the trimmed phone or email text on to the phone step.
                    intent.putExtra("phone", activity.phoneEmailEdit.getText().toString().trim());
                    activity.startActivity(intent);
                    break;
                case 1001:
                    activity.loadingView.setVisibility(View.GONE);
                    // Opens pendingCode through AppUtils.tryOpenUrl first. Only when that returns
                    // false is it loaded in WebViewActivity, and either way this screen closes.
                    boolean havePackageFlag = AppUtils.tryOpenUrl(GetBackPswWithEmailActivity.activityInstance, activity.pendingCode);
                    if(!havePackageFlag){
                        Intent linkIntent = new Intent(GetBackPswWithEmailActivity.activityInstance, WebViewActivity.class);
                        linkIntent.putExtra("webTitle", activity.getResources().getString(R.string.findpwd));
                        linkIntent.putExtra("webUrl", activity.pendingCode);
                        linkIntent.putExtra("isNeedHandleUrl", false);
                        activity.startActivity(linkIntent);
                    }
                    activity.close();

                    break;
                case 1002:
                    activity.loadingView.setVisibility(View.GONE);
                    // obj selects the message. 0 uses the server's desc held in pendingName, 1
                    // means no reply, and 2 or any other value shows the generic error. Every case
                    // logs applyFail.
                    int checkType = (Integer) msg.obj;
                    if (checkType == 0) {
                        if (activity.pendingName.equals("none-bind")) {
                            AppUtils.showToast(GetBackPswWithEmailActivity.activityInstance, activity.getResources().getString(R.string.error1));
                        } else if (activity.pendingName.equals("un-match")) {
                            AppUtils.showToast(GetBackPswWithEmailActivity.activityInstance, activity.getResources().getString(R.string.error2));
                        } else if (activity.pendingName.equals("no-user")) {
                            AppUtils.showToast(GetBackPswWithEmailActivity.activityInstance, activity.getResources().getString(R.string.error3));
                        } else {
                            AppUtils.showToast(GetBackPswWithEmailActivity.activityInstance, activity.getResources().getString(R.string.error4));
                        }
                    } else if (checkType == 1) {
                        AppUtils.showToast(GetBackPswWithEmailActivity.activityInstance, activity.getResources().getString(R.string.connectServerFailed));
                    } else if (checkType == 2) {
                        AppUtils.showToast(GetBackPswWithEmailActivity.activityInstance, activity.getResources().getString(R.string.error4));
                    }else {
                    	AppUtils.showToast(GetBackPswWithEmailActivity.activityInstance, activity.getResources().getString(R.string.error4));
                    }
                    UmengStats.accountStart(GetBackPswWithEmailActivity.activityInstance, "forget", "applyFail");
                    break;

            }
        }

    }

}
