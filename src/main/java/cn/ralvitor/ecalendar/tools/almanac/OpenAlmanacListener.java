package cn.ralvitor.ecalendar.tools.almanac;

import android.content.Intent;
import android.view.View;

// 打开黄历按钮的点击事件
class OpenAlmanacListener implements View.OnClickListener {
	final int year;
	final int month;
	final int day;
	final ChooseDayView.ResultAdapter adapter;
	
	OpenAlmanacListener(ChooseDayView.ResultAdapter parent, int y, int m, int d) {
		adapter = parent;
		month = m;
		day = d;
		year = y;
	}
	
	@Override
	public void onClick(View v) {
		// The day goes under the key "date", not "day". The month is 1-based, as in DayResult.
		Intent intent = new Intent(adapter.context, AlmanacActivity.class);
		intent.putExtra("year", year);
		intent.putExtra("month", month);
		intent.putExtra("date", day);
		adapter.context.startActivity(intent);
	}
	
}
