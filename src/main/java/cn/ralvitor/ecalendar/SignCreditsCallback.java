package cn.ralvitor.ecalendar;

import org.json.JSONException;
import org.json.JSONObject;

import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.sign.SignManager;

/**
 * Handles the sign status response. Positive credits go to the owner's handler as message 4 and
 * are added to the stored score.
 */
class SignCreditsCallback implements SignManager.StatusCallback {
	final LifeDayListView owner;

	SignCreditsCallback(LifeDayListView lifeDayListView) {
		this.owner = lifeDayListView;
	}

	@Override
	public void onResult(String response, boolean success) {
		if (success)
			try {
				JSONObject result = new JSONObject(response);
				JSONObject data = result.optJSONObject("data");
				if (data != null) {
					int credits = data.optInt("credits");
					String taskName = data.optString("task_name");
					if (credits > 0) {
						this.owner.handler.obtainMessage(4, credits, credits, taskName).sendToTarget();
						ECalendarPrefs prefs = ECalendarPrefs.getInstance(this.owner.mActivity);
						prefs.setScoresAfterLastClickSign(credits + prefs
								.getScoresAfterLastClickSign());
					}
				}
				// Status 1000 records the discover task with the current time.
				if (result.optInt("status") == 1000)
					this.owner.mSignManager.addTaskRecord("ZHWNL_DISCOVER",
							System.currentTimeMillis());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		// Cleared on every result, including failures and responses that fail to parse.
		this.owner.hasShownDiscover = false;
	}
}
