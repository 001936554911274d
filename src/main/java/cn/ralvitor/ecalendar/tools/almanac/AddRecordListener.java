package cn.ralvitor.ecalendar.tools.almanac;

import android.content.Intent;
import android.view.View;

import cn.ralvitor.ecalendar.tools.notebook.AddRecordActivity;

// 加记事按钮的点击事件
class AddRecordListener implements View.OnClickListener {
	final int year;
	final int month;
	final int day;
	final ChooseDayView.ResultAdapter adapter;
	
	AddRecordListener(ChooseDayView.ResultAdapter parent, int year, int month, int day) {
		adapter = parent;
		this.year = year;
		this.month = month;
		this.day = day;
	}

	@Override
	public void onClick(View v) {
		// The extras are the same as for opening the almanac, with the day under "date" and a
		// 1-based month, plus type 1 passed through to the record screen.
		Intent intent = new Intent(adapter.context, AddRecordActivity.class);
		intent.putExtra("year", year);
		intent.putExtra("month", month);
		intent.putExtra("date", day);
		intent.putExtra("type", 1);
		adapter.context.startActivity(intent);
	}
	
}
