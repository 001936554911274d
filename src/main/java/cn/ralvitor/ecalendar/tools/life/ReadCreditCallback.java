package cn.ralvitor.ecalendar.tools.life;

import android.os.Message;

import cn.ralvitor.ecalendar.sign.SignManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the sign-service reply after a read task. When success is false, nothing is parsed,
 * shown or stored.
 */
class ReadCreditCallback implements SignManager.StatusCallback {
    final LifeDetailsActivity activity;
 
   ReadCreditCallback(LifeDetailsActivity activity) {
        this.activity = activity;
    }

   @Override
   public void onResult(String resultMessage, boolean success) {
      if(success) {
         try {
            JSONObject resultJson = new JSONObject(resultMessage);
            JSONObject dataObj = resultJson.optJSONObject("data");
            if(dataObj != null) {
               String taskName = dataObj.optString("task_name");
               int credit = dataObj.optInt("credits");
               if(credit > 0) {
                  Message msg = activity.handler.obtainMessage(activity.signTaskToast, credit, credit, taskName);
                  // Message 101 is delivered 3000 ms later, while the stored score is raised at
                  // once.
                  activity.handler.sendMessageDelayed(msg, 3000L);
                  activity.userManager.setScoresAfterLastClickSign(credit + activity.userManager.getScoresAfterLastClickSign());
                  // Set only when credit was actually granted.
                  SignManager.needsRefresh = true;
               }
            }

            // Recorded on status 1000 alone, independent of the credit check above.
            if(resultJson.optInt("status") == 1000) {
               activity.signManager.addTaskRecord("ZHWNL_READ", System.currentTimeMillis());
            }
         } catch (JSONException e) {
            e.printStackTrace();
         }
      }

   }
}
