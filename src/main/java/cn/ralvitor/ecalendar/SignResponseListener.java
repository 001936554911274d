package cn.ralvitor.ecalendar;

import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.sign.SignManager;

class SignResponseListener implements SignManager.StatusCallback {
    final MainCalendarFragment fragment;

    SignResponseListener(MainCalendarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(String result, boolean isSucceeded) {
        try {
            // Failed requests are ignored without parsing. Only parsing the top-level string can
            // throw JSONException.
            if(isSucceeded) {
                JSONObject data = new JSONObject(result);
                JSONObject json = data.optJSONObject("data");
                if(json != null) {
                    int score = json.optInt("credits");
                    String name = json.optString("task_name");
                    if(score > 0) {
                        // Credits go in both arg1 and arg2, with the task name as obj. The stored
                        // total grows, so 5 plus 3 gives 8.
                        Message message = fragment.handler.obtainMessage(20003, score, score, name);
                        message.sendToTarget();
                        ECalendarPrefs prefs = ECalendarPrefs.getInstance(fragment.mActivity);
                        prefs.setScoresAfterLastClickSign(score + prefs.getScoresAfterLastClickSign());
                    }
                }

                // Checked even without a data object. Status 1000 records the share task.
                int status = data.optInt("status");
                if(status == 1000)
                    fragment.signManager.addTaskRecord("ZHWNL_SHARE", System.currentTimeMillis());
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }
}
