package cn.ralvitor.ecalendar.tools.share;

import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.sign.SignManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Positive credits toast the task name and amount and add to the score kept since the last sign-in
 * click. Zero or missing credits toast plain success. A reply without data shows no toast. Status
 * 1000 records the task time either way.
 */
class SignCheckCallback implements SignManager.StatusCallback {
    ShareDialog owner;
    SignCheckCallback(ShareDialog dialog){
        owner = dialog;
    }
    @Override
    public void onResult(String jsonData, boolean success) {
        if (success) {
            try {
                JSONObject root = new JSONObject(jsonData);
                JSONObject data = root.optJSONObject("data");
                if (data != null) {
                    int score = data.optInt("credits");
                    String taskName = data.optString("task_name");
                    if (score > 0) {
                        // arg1 carries the credits (arg2 repeats them) and obj carries the task
                        // name.
                        owner.messageHandler.obtainMessage(11, score, score, taskName).sendToTarget();
                        ECalendarPrefs ecalendarPrefs = ECalendarPrefs.getInstance(owner.appContext);
                        ecalendarPrefs.setScoresAfterLastClickSign(score + ecalendarPrefs.getScoresAfterLastClickSign());
                    }else{
                        owner.messageHandler.sendEmptyMessage(12);
                    }
                }
                int status = root.optInt("status");
                if (status == 1000) {
                    owner.signManager.addTaskRecord("ZHWNL_SHARE",System.currentTimeMillis());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            owner.messageHandler.sendEmptyMessage(12);
        }
    }
}
