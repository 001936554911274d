package cn.ralvitor.ecalendar.sync;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.settings.UserCenterActivity;
import cn.ralvitor.ecalendar2.R;

class BindPhoneHandler extends Handler {
  final BindPhoneActivity activity;
  
  BindPhoneHandler(BindPhoneActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void handleMessage(Message message) {
    super.handleMessage(message);
    // Results can arrive after the activity starts finishing. They are dropped so that no views
    // are touched.
    if (this.activity.isFinishing())
      return; 
    switch (message.what) {
      case 100:
        this.activity.loadingView.setText(this.activity.getResources().getString(R.string.pleaseWait));
        this.activity.loadingView.setVisibility(View.VISIBLE);
        break;
      case 1000: {
        this.activity.loadingView.setVisibility(View.GONE);
        String status = message.getData().getString("status");
        String content = message.getData().getString("content");
        AppUtils.showToast(this.activity, content);
        if ("1000".equals(status)) {
          // 60000 ms with a 1000 ms interval, which is about 60 ticks.
          this.activity.countDownTimer = this.activity.new IdentifyCountDown(60000L, 1000L);
          this.activity.countDownTimer.start();
          this.activity.identifyCodeEdit.requestFocus();
          break;
        } 
        // Any other status re-enables the button so that a new code can be requested.
        this.activity.identifyButton.setClickable(true);
        this.activity.identifyButton.setText(this.activity.getString(R.string.identify_again));
        this.activity.phoneEdit.requestFocus();
        break;
      }
      case 1001: {
        this.activity.loadingView.setVisibility(View.GONE);
        Integer obj = (Integer) message.obj;
        // obj values other than 0 and 1 show no toast, but the button is still re-enabled.
        if (obj.intValue() == 0) {
          AppUtils.showToast(this.activity, this.activity.getString(R.string.connectServerFailed));
        } else if (obj.intValue() == 1) {
          AppUtils.showToast(this.activity, this.activity.getString(R.string.server_error));
        } 
        this.activity.identifyButton.setClickable(true);
        this.activity.identifyButton.setText(this.activity.getString(R.string.identify_again));
        break;
      }
      case 1002: {
        String status = message.getData().getString("status");
        String content = message.getData().getString("content");
        if (!TextUtils.isEmpty(content))
          AppUtils.showToast(this.activity, content); 
        if ("1000".equals(status)) {
          // When skipIdentify is set, the loading view stays visible through the bind request that
          // follows, and the password is sent empty.
          if (!this.activity.skipIdentify)
            this.activity.loadingView.setVisibility(View.GONE); 
          if (this.activity.skipIdentify) {
            this.activity.bindPhone(this.activity.phone, "", this.activity.identifyCodeEdit.getText().toString().trim(), this.activity.actionType);
            break;
          } 
          Intent intent = new Intent(this.activity, BindingPhoneSecondActivity.class);
          BindingPhoneSecondActivity.putInviteCode(intent, this.activity.inviteCodeEdit.getText().toString().trim());
          intent.putExtra("phone", this.activity.phone);
          intent.putExtra("yanzhengma", this.activity.identifyCodeEdit.getText().toString().trim());
          intent.putExtra("fromChange", this.activity.isFromChange);
          intent.putExtra("fromBind", this.activity.isFromBind);
          this.activity.startActivity(intent);
          break;
        } 
        this.activity.loadingView.setVisibility(View.GONE);
        break;
      }
      case 1003: {
        this.activity.loadingView.setVisibility(View.GONE);
        Integer obj = (Integer) message.obj;
        if (obj.intValue() == 0) {
          AppUtils.showToast(this.activity, this.activity.getString(R.string.connectServerFailed));
          break;
        } 
        if (obj.intValue() == 1) {
          AppUtils.showToast(this.activity, this.activity.getString(R.string.server_error));
        } 
        break;
      }
      case 1005: {
        this.activity.loadingView.setVisibility(View.GONE);
        // The phone is saved before the toast and the jump to the user center.
        this.activity.saveBoundPhone();
        AppUtils.showToast(this.activity, this.activity.getString(R.string.bindSuccess));
        Intent intent = new Intent(this.activity, UserCenterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.activity.startActivity(intent);
        break;
      }
      case 1006: {
        this.activity.loadingView.setVisibility(View.GONE);
        Integer obj = (Integer) message.obj;
        if (obj.intValue() == 0) {
          AppUtils.showToast(this.activity, this.activity.getString(R.string.user_center_phone_has_binding));
        } else if (obj.intValue() == 1) {
          AppUtils.showToast(this.activity, this.activity.getString(R.string.binding_fail));
        } 
        if (this.activity.countDownTimer != null) {
          // cancel() does not run onFinish(), so onFinish() is called directly to run the timer's
          // finish handling now.
          this.activity.countDownTimer.cancel();
          this.activity.countDownTimer.onFinish();
        } 
        break;
      }
      case 10005: {
        this.activity.loadingView.setVisibility(View.GONE);
        String content = message.getData().getString("content");
        if (!TextUtils.isEmpty(content)) {
          // parseVerifyCode is called twice, and the selection length assumes both calls return
          // the same text.
          this.activity.identifyCodeEdit.setText(AppUtils.parseVerifyCode(content));
          this.activity.identifyCodeEdit.requestFocus();
          this.activity.identifyCodeEdit.setSelection(AppUtils.parseVerifyCode(content).length());
        } 
        break;
      }
      default:
        break;
    } 
  }
}
