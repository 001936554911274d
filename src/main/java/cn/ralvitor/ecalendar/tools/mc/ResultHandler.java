package cn.ralvitor.ecalendar.tools.mc;

import android.os.Handler;
import android.os.Message;
import android.text.Html;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

/**
 * Messages: 1000 updates the header and the today button, 1001 the countdown, and 2000 refills the
 * neighbouring pages. selectedYear/selectedMonth are read when each message is handled, not when
 * it was sent.
 */
class ResultHandler extends Handler {
	private final MCResult result;

	ResultHandler(MCResult result) {
		this.result = result;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1000:
			result.dateText.setText(Integer.toString(result.selectedYear) + result.getResources().getString(R.string.str_year)
					+ AppUtils.padZero(result.selectedMonth)
					+ result.getResources().getString(R.string.str_month));
			result.updateTodayVisibility(result.selectedYear, result.selectedMonth, result.todayDay);
			break;
		case 1001:
			// The count is wrapped in red, enlarged HTML and passed to mc_next_time as a string,
			// so that resource needs a %s slot.
			String days = "<font color=\"#FF0000\"><big>"
					+ result.daysUntilNextCycle() + "</big></font>";
			result.nextText.setText(Html.fromHtml(String.format(result.getResources().getString(R.string.mc_next_time), days)));
			break;
		case 2000:
			result.updateNextMonth(result.selectedYear, result.selectedMonth);
			result.updatePreviousMonth(result.selectedYear, result.selectedMonth);
			break;
		default:
			break;
		}
	}
}
