package cn.ralvitor.ecalendar.sync;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

class SetPwdHandler extends Handler {
  final SetPwdActivity activity;

  SetPwdHandler(final SetPwdActivity activity) {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg) {
    super.handleMessage(msg);

    // Messages that arrive after the activity has started finishing are dropped.
    if (activity.isFinishing()) {
      return;
    }
    switch (msg.what) {
      case 100:
        activity.progressView.setVisibility(View.VISIBLE);
        break;

      case 1000:
        activity.progressView.setVisibility(View.GONE);
        // Records that a password now exists before closing with RESULT_OK.
        activity.userInfoStore.setPwdExists(1);
        activity.setResult(Activity.RESULT_OK);
        activity.close();
        AppUtils.showToast(activity.getApplicationContext(),
            R.string.set_pwd_success);
        break;

      case 1001:
        activity.progressView.setVisibility(View.GONE);
        // 0 means a server error and 1 an empty response. Other values only hide the progress
        // view.
        final Integer error_code = (Integer) msg.obj;
        if (error_code == 0) {
          AppUtils.showToast(activity.getApplicationContext(),
              R.string.server_error);
        } else if (error_code == 1) {
          AppUtils.showToast(activity.getApplicationContext(),
              R.string.netException);
        }
        break;

      default:
        break;
    }
  }
}
