package cn.ralvitor.ecalendar.tools.life;

import cn.ralvitor.ecalendar.common.Constants;
import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.common.MLog;
import cn.ralvitor.ecalendar.sign.SignManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the sign-service reply after a share. When success is false, nothing is parsed, shown or
 * stored.
 */
class ShareCreditCallback implements SignManager.StatusCallback {
   final LifeDetailsActivity activity;
 
   ShareCreditCallback(LifeDetailsActivity activity) {
        this.activity = activity;
    }

   @Override
   public void onResult(String resultMessage, boolean success) {
      MLog.e(Constants.creditTaskRelative, "\u5206\u4eab-->" + success);
      if(success) {
         try {
            JSONObject resultJson = new JSONObject(resultMessage);
            JSONObject dataObj = resultJson.optJSONObject("data");
            if(dataObj != null) {
               int credit = dataObj.optInt("credits");
               String taskName = dataObj.optString("task_name");
               // Only a positive credit is shown and added to the running total. Zero or a missing
               // "credits" field leaves both unchanged.
               if(credit > 0) {
                  activity.handler.obtainMessage(activity.signTaskToast, credit, credit, taskName).sendToTarget();
                  ECalendarPrefs localPrefs = ECalendarPrefs.getInstance(activity.appContext);
                  localPrefs.setScoresAfterLastClickSign(credit + localPrefs.getScoresAfterLastClickSign());
               }
            }

            // The task record depends only on status 1000, so it is written even when no credit
            // was granted.
            if(resultJson.optInt("status") == 1000) {
               activity.signManager.addTaskRecord("ZHWNL_SHARE", System.currentTimeMillis());
            }
         } catch (JSONException e) {
            e.printStackTrace();
         }
      }

   }
}
