package cn.ralvitor.ecalendar.tools.mc;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

class SaveClickListener implements View.OnClickListener {
	final MCActivity activity;

	SaveClickListener(MCActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Saves cycle and period as option indices plus lastDate in milliseconds. These are the
		// keys MCResult.loadCycleSettings reads.
		try {
			Calendar cal = Calendar.getInstance();
			cal.set(activity.cycleIndex, activity.monthValue - 1, activity.dayValue);
			JSONObject object = new JSONObject();
			object.put("cycle", activity.cycle);
			object.put("period", activity.period);
			object.put("lastDate", cal.getTimeInMillis());
			activity.preferences.setSkinName(object.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// When opened from MCResult, RESULT_OK makes it reload (request 100). Otherwise a fresh
		// MCResult is started. The screen closes even if the JSON step failed.
		if (activity.fromResult) {
			activity.setResult(Activity.RESULT_OK);
		} else {
			activity.startActivity(new Intent(activity.getApplicationContext(), MCResult.class));
		}
		activity.close();
	}
}
