package cn.ralvitor.ecalendar.tools.life;

import org.json.JSONException;
import org.json.JSONObject;

import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.sign.SignManager;

/**
 * Handles a sign-task result by granting credits and recording the task. Nothing happens when
 * success is false or the body is not valid JSON.
 */
class SignResultCallback implements SignManager.StatusCallback {
    final ETADLayout layout;
    final SignManager signHelper;

    SignResultCallback(ETADLayout layout, SignManager signManager) {
        this.layout = layout;
        this.signHelper = signManager;
    }

    @Override
    public void onResult(String result, boolean success) {
        if (success) {
            try {
                JSONObject data = new JSONObject(result);
                JSONObject jObjData = data.optJSONObject("data");
                if (jObjData != null) {
                    final int credits = jObjData.optInt("credits");
                    final String task_name = jObjData.optString("task_name");
                    // optInt gives 0 for a missing field, so missing credits means no toast and no
                    // change to the stored total.
                    if (credits > 0) {
                        // The toast is posted 3 seconds later on the host view's queue, but the
                        // stored total below is updated at once.
                        this.layout.hostView.postDelayed(new CreditToastRunnable(this, task_name, credits), 3000L);
                        ECalendarPrefs appSettings = ECalendarPrefs.getInstance(this.layout.context);
                        appSettings.setScoresAfterLastClickSign(credits + appSettings.getScoresAfterLastClickSign());
                    }
                }
                // This is checked apart from credits, so the task is recorded on status 1000 even
                // when data is absent or grants nothing.
                if (data.optInt("status") == 1000) {
                    this.signHelper.addTaskRecord("ZHWNL_LIFE_SERVICE", System.currentTimeMillis());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
