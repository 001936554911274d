package cn.ralvitor.ecalendar.sync;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.ralvitor.ecalendar.event.EventData;
import cn.ralvitor.ecalendar.event.EventDispatcher;
import cn.ralvitor.ecalendar.event.LoginRedirectHandler;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

/**
 * Updates the login screen for codes 1000-1006 posted by the input watcher and the login threads.
 */
class LoginHandler extends Handler {
  final RegistAndLoginActivity activity;

  LoginHandler(final RegistAndLoginActivity activity) {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
      // to handle clear name view
      case 1000: {
        // msg.obj must be an Integer. Only 0 changes visibility, and InputWatcher always sends 0.
        final int visibility = (Integer) msg.obj;
        if (visibility == 0) {
          activity.clearNameView.setVisibility(View.VISIBLE);
        }
      }
      break;

      case 1001: {
        final int visibility = (Integer) msg.obj;
        if (visibility == 0) {
          activity.clearNameView.setVisibility(View.INVISIBLE);
          // Hiding the clear button also moves focus back to the account field.
          activity.accountInput.requestFocus();
        }
      }
      break;

      case 1002:
        activity.hideProgress();
        break;

      case 1003: {
        activity.progressView.setVisibility(View.VISIBLE);
        // An empty or missing text keeps the label's current text.
        String text = msg.getData().getString("text");
        if (!TextUtils.isEmpty(text)) {
          activity.progressView.setText(text);
        }
      }
      break;

      case 1004: {
        activity.hideProgress();
        if (activity.accountPanelHelper == null) {
          AppUtils.showToast(activity, R.string.netException);
        } else if (activity.accountPanelHelper.status.equals("1000")) {
          Intent intent = activity.getIntent();
          Uri uri = intent.getData();
          if (uri != null) {
            String urlStr = uri.toString();
            if (urlStr.startsWith("zhwnl://")) {
              EventData eData = new EventData();
              eData.setUrl(urlStr);
              eData.setActivity(activity);
              EventDispatcher hDispatcher = EventDispatcher.getInstance();
              // Clearing the handlers first makes the login redirect the only one to handle this
              // URI.
              hDispatcher.clearHandlers();
              hDispatcher.addHandler(new LoginRedirectHandler());
              hDispatcher.handle(eData);
              activity.finishLogin(null);
              return;
            }
          }
          activity.finishLogin(null);
        } else if (activity.accountPanelHelper.status.equals("1005")) {
          // Status "1005" clears the password for re-entry. Any other non-empty status shows
          // nothing.
          activity.passwordInput.setText("");
          activity.passwordInput.requestFocus();
          AppUtils.showToast(activity, R.string.login_userName_or_pwd_err);
        } else if (TextUtils.isEmpty(activity.accountPanelHelper.status)) {
          AppUtils.showToast(activity, R.string.connectServerFailed);
        }
      }
      break;

      case 1005: {
        activity.hideProgress();
        if (activity.accountPanelHelper == null) {
          AppUtils.showToast(activity, R.string.netException);
        } else if (activity.accountPanelHelper.isBinding.equals("0")) {
          Intent intent = new Intent(activity, BindPhoneActivity.class);
          if (!TextUtils.isEmpty(activity.inviteCode)) {
            BindPhoneActivity.putInviteCode(intent, activity.inviteCode);
          }
          intent.putExtra("fromQAuth", true);
          activity.startActivityForResult(intent, 10);
        } else {
          activity.finishLogin(null);
        }
      }
      break;

      case 1006:
        activity.reloginText.setVisibility(View.VISIBLE);
        break;


      default:
        break;
    }
  }
}
