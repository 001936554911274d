package cn.ralvitor.ecalendar;

import org.json.JSONException;
import org.json.JSONObject;

import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.sign.SignManager;

class SignResultCallback implements SignManager.StatusCallback {
	
	final MainGestureHandler parent;
	
	SignResultCallback(MainGestureHandler parent) {
		this.parent = parent;
	}

	@Override
	public void onResult(String status, boolean state) {
		AppUtils.printLog("sample--->result:" + status);
		if (state) {
			try {
				JSONObject jsonObj = new JSONObject(status);
				JSONObject dataObj = jsonObj.optJSONObject("data");
				if (dataObj != null) {
					int scores = dataObj.optInt("credits");
					String name = dataObj.optString("task_name");
					if (scores > 0) {
						ECalendarPrefs p = ECalendarPrefs.getInstance(parent.activity.context);
						p.setScoresAfterLastClickSign(p.getScoresAfterLastClickSign() + scores);
						parent.activity.runOnUiThread(new SignRewardToast(this, name, scores));
					}
				}
				// A status of 1000 records the task with the current time, even when data is
				// absent. Malformed JSON is only logged.
				int statusCode = jsonObj.optInt("status");
				if (statusCode == 1000) {
					SignManager.getInstance(parent.activity.context).addTaskRecord("ZHWNL_SCREEN", System.currentTimeMillis());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
