package cn.ralvitor.ecalendar.tools.almanac;

import android.os.Message;

import java.util.Hashtable;

import org.json.JSONObject;

import cn.ralvitor.ecalendar.bean.AlmanacDay;
import cn.ralvitor.ecalendar.api.AlmanacApi;

/**
 * Background thread that fetches the almanac for the activity's date using the stored user
 * profile. A success is posted to loadHandler as message 0.
 */
class YunShiDetailFetchThread
  extends Thread
{
  final YunShiDetailActivity activity;
  
  YunShiDetailFetchThread(YunShiDetailActivity activity)
  {
    this.activity = activity;
  }
  
  public void run()
  {
    AlmanacApi api = new AlmanacApi(this.activity.getApplicationContext());
    try
    {
      JSONObject json = new JSONObject(this.activity.userManager.getUserProfileJson());
      String name = json.optString("name", "");
      // A missing sex is sent as "-1". Missing birthday parts default to empty, so birthday can be
      // just " ".
      int sex = json.optInt("sex", -1);
      String birthdayDate = json.optString("birthday_date", "");
      String birthdayTime = json.optString("birthday_time", "");
      Hashtable params = new Hashtable();
      params.put("name", name);
      params.put("sex", "" + sex);
      String birthday = birthdayDate + " " + birthdayTime;
      params.put("birthday", birthday);
      params.put("li", "0");
      AlmanacDay result = api.requestAlmanac(this.activity.date, params);
      if (result != null)
      {
        int status = result.status;
        // Only status 1000 is posted. A null result, any other status or an exception leaves the
        // activity without an update.
        if (status == 1000)
        {
          Message msg = this.activity.loadHandler.obtainMessage();
          msg.what = 0;
          msg.obj = result;
          this.activity.loadHandler.sendMessage(msg);
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
