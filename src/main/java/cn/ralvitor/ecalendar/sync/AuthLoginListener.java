package cn.ralvitor.ecalendar.sync;

import de.greenrobot.event.EventBus;

import android.text.TextUtils;

import cn.ralvitor.ecalendar.sign.SignManager;

class AuthLoginListener implements SignManager.SignCallback {
  final AuthLoginActivity activity;
  
  AuthLoginListener(AuthLoginActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void onSuccess(SignManager.ErrorResult result) {
    // A null result returns without posting anything or closing the activity.
    if (result == null)
      return; 
    String url = "";
    // Only a non-empty message builds a URL with token and uid. Otherwise an empty URL is posted
    // and the activity still closes.
    if (!TextUtils.isEmpty(result.detail.loginToken)) {
      url = this.activity.schemes + "?token=" + result.detail.loginToken + "&uid=" + SyncSettings.getInstance(this.activity.getApplicationContext()).getSynAccount();
    } 
    this.activity.uriHandler.setExtra(url);
    EventBus.getDefault().post(this.activity.uriHandler);
    this.activity.close();
  }
  
  @Override
  public void onError(String message) {
    this.activity.uriHandler.setExtra("shopapp://m.shop.example/AuthError?code=1");
    EventBus.getDefault().post(this.activity.uriHandler);
    this.activity.close();
  }
}
