package cn.ralvitor.ecalendar.sync;

import android.os.Message;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.common.ApiUrls;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.manager.NetworkUtils;
import cn.ralvitor.ecalendar2.R;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

class VerifyCodeThread extends Thread {
  final BindPhoneActivity activity;
  
  final String phone;
  
  final String key;
  
  VerifyCodeThread(BindPhoneActivity activity, String phone, String key) {
    this.activity = activity;
    this.phone = phone;
    this.key = key;
  }
  
  @Override
  public void run() {
    super.run();
    try {
      // Posted before the request so the loading view is shown while the request runs.
      this.activity.handler.sendEmptyMessage(100);
      Hashtable<String, String> hashtable = new Hashtable<String, String>();
      hashtable.put("usr", this.phone);
      hashtable.put("key", this.key);
      hashtable.put("app_key", "YOUR_APP_KEY");


      NetworkUtils.appendCommonParams(ApplicationManager.appContext, hashtable);
      // Same URL as SendCodeThread, but sent with GET and with the code in "key".
      String result = NetworkUtils.getInstance().doGet(ApiUrls.verifyCodeUrl, hashtable);
      if (!TextUtils.isEmpty(result)) {
        int status = (new JSONObject(result)).optInt("status");
        Message message = null;
        // Success carries no content, so the handler shows no toast for it. Status 1005 gets a
        // different message here than in SendCodeThread.
        if (status == 1000) {
          message = this.activity.handler.obtainMessage(1002);
          message.getData().putString("status", "1000");
          this.activity.handler.sendMessage(message);
        } else if (status == 1002) {
          message = this.activity.handler.obtainMessage(1002);
          message.getData().putString("content", this.activity.getString(R.string.errorPhoneNum));
          message.getData().putString("status", "1002");
          this.activity.handler.sendMessage(message);
        } else if (status == 1005) {
          message = this.activity.handler.obtainMessage(1002);
          message.getData().putString("content", this.activity.getString(R.string.errorYanzma));
          message.getData().putString("status", "1005");
          this.activity.handler.sendMessage(message);
        } else {
          // obj 1 is posted for an unhandled status or bad JSON, and obj 0 for an empty response.
          // Only JSONException is caught.
          this.activity.handler.obtainMessage(1003, Integer.valueOf(1)).sendToTarget();
        } 
      } else {
        this.activity.handler.obtainMessage(1003, Integer.valueOf(0)).sendToTarget();
      } 
    } catch (JSONException e) {
      e.printStackTrace();
      this.activity.handler.obtainMessage(1003, Integer.valueOf(1)).sendToTarget();
    } 
  }
}
