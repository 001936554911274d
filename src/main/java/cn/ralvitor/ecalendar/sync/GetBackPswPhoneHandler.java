package cn.ralvitor.ecalendar.sync;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.ralvitor.ecalendar.common.UmengStats;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

/**
 * UI for the phone reset screen. It takes 1000 and 1001 from GetBackPswPhoneCodeThread and 100,
 * 1002 and 1003 from GetBackPswPhoneVerifyThread, and ignores everything once the activity is
 * finishing.
 */
class GetBackPswPhoneHandler extends Handler {
    final GetBackPswWithPhoneActivity activity;

    GetBackPswPhoneHandler(GetBackPswWithPhoneActivity pActivity){
        activity = pActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (!activity.isFinishing()) {
            switch (msg.what) {
                case 100:
                    activity.loadingView.setText(activity.getResources().getString(R.string.pleaseWait));
                    activity.loadingView.setVisibility(View.VISIBLE);
                    break;
                case 1000:
                    activity.loadingView.setVisibility(View.GONE);
                    AppUtils.showToast(activity, msg.getData().getString("content"));
                    // Success is recognised only by status "1000" in the data, not by what. It
                    // then starts a 60-second countdown ticking once a second. Otherwise a second
                    // toast follows the server's text and the code button is reset.
                    if ((msg.getData().containsKey("status")) && ("1000".equals(msg.getData().getString("status")))) {
                        activity.countDownTimer = activity.new PhoneResendTimer(60 * 1000, 1000);
                        activity.countDownTimer.start();
                    }else {
                        AppUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.identify_fail));
                        activity.identifyButton.setClickable(true);
                        activity.identifyButton.setText(activity.getString(R.string.identify_again));
                    }
                    break;
                case 1001:
                    activity.loadingView.setVisibility(View.GONE);
                    int getCodeFailedReason = (Integer) msg.obj;
                    if (getCodeFailedReason == 0) {
                        AppUtils.showToast(activity, activity.getString(R.string.connectServerFailed));
                    }else if (getCodeFailedReason == 1) {
                        AppUtils.showToast(activity, activity.getString(R.string.server_error));
                    }
                    activity.identifyButton.setClickable(true);
                    activity.identifyButton.setText(activity.getString(R.string.identify_again));
                    break;
                case 1002:
                    activity.loadingView.setVisibility(View.GONE);
                    AppUtils.showToast(activity, msg.getData().getString("content"));
                    // Same rule for verification: only status "1000" moves on, passing the phone
                    // and the typed code to the next screen and ending the countdown.
                    if ((msg.getData().containsKey("status")) && ("1000".equals(msg.getData().getString("status")))) {
                        UmengStats.accountStart(activity.getApplicationContext(), "forget", "applySuccess");
                        Intent intent = new Intent(activity, GetBackPswWithPhoneSecondActivity.class);
                        intent.putExtra("phone", activity.phone);
                        intent.putExtra("yanZhengMa", activity.identifyCodeEdit.getText().toString().trim());
                        activity.startActivity(intent);
                        if (activity.countDownTimer != null){
                            activity.countDownTimer.onFinish();
                        }
                    } else {
                        UmengStats.accountStart(activity.getApplicationContext(), "forget", "applyFail");
                    }
                    break;
                case 1003:
                    activity.loadingView.setVisibility(View.GONE);
                    // obj 0 means no reply and obj 1 a reply that is not JSON. Both log applyFail.
                    int checkVerCodeFailedReason = (Integer)msg.obj;
                    if (checkVerCodeFailedReason == 0) {
                        AppUtils.showToast(activity, activity.getString(R.string.connectServerFailed));
                    }else if (checkVerCodeFailedReason == 1) {
                        AppUtils.showToast(activity, activity.getString(R.string.server_error));
                    }
                    UmengStats.accountStart(activity.getApplicationContext(), "forget", "applyFail");
                    break;
                case 10005:
                    activity.loadingView.setVisibility(View.GONE);
                    String mess = msg.getData().getString("content");
                    if (!TextUtils.isEmpty(mess)) {
                        // Fills the code field from the message text and puts the cursor at its
                        // end. extractVerifyCode is called twice, so it must return the same value
                        // for the same input.
                        activity.identifyCodeEdit.setText(AppUtils.extractVerifyCode(mess));
                        activity.identifyCodeEdit.requestFocus();
                        activity.identifyCodeEdit.setSelection(AppUtils.extractVerifyCode(mess).length());
                    }

                    break;

            }
        }
    }

}
