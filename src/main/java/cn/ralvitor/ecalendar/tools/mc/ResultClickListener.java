package cn.ralvitor.ecalendar.tools.mc;

import android.content.Intent;
import android.view.View;

class ResultClickListener implements View.OnClickListener {
	private final MCResult result;

	ResultClickListener(MCResult result) {
		this.result = result;
	}

	@Override
	public void onClick(View v) {
		// Views are matched by identity against the fields of MCResult.
		if(v == result.backButton) {
			result.finish();
		} else if(v == result.changeDataButton) {
			Intent intent = new Intent(result.activity, MCActivity.class);
			intent.putExtra("fromResult", true);
			// 100 is the request code that onActivityResult checks. fromResult makes the save
			// return a result instead of starting another MCResult.
			result.startActivityForResult(intent, 100);
		} else if(v == result.todayImage) {
			// Only the grid and header move back to today's month. The countdown does not change,
			// so 1001 is not sent.
			result.updateSelectedMonth(result.todayYear, result.todayMonth);
			result.handler.sendEmptyMessage(1000);
		}
	}
}
