package cn.ralvitor.ecalendar.tools.almanac;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.ralvitor.ecalendar.ECalendar;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

import java.util.Calendar;

/**
 * 黄历选择日期的页面
 */
public class ChooseDayActivity extends EFragmentActivity implements View.OnClickListener {
	private RelativeLayout rootLayout;
	LinearLayout changeView;
	ChooseDayView chooseDayView;
	private int year;
	private int month;
	private int day;
	boolean isInApp;
	private Calendar calendar;
	Button backButton;
	Button shareButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chooseday);
		rootLayout = (RelativeLayout) findViewById(R.id.layout_root);
		changeView = (LinearLayout) findViewById(R.id.change_view);
		setTheme(rootLayout);
		isInApp = ApplicationManager.getInstance().isSuspended();
		calendar = Calendar.getInstance();
		// The date comes from the extras (month 1-based, day under "date"), otherwise today.
		if (getIntent().hasExtra("year")) {
			year = getIntent().getExtras().getInt("year");
			month = getIntent().getExtras().getInt("month");
			day = getIntent().getExtras().getInt("date");
		} else {
			year = calendar.get(Calendar.YEAR);
			month = calendar.get(Calendar.MONTH) + 1;
			day = calendar.get(Calendar.DAY_OF_MONTH);
		}
		// Calendar months are 0-based, hence month - 1.
		calendar.set(year, month - 1, day);
		chooseDayView = new ChooseDayView(this, calendar);
		changeView.addView(chooseDayView.getContentView());
		backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		shareButton = (Button) findViewById(R.id.btn_share);
		shareButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// When isSuspended was false, the main ECalendar screen is started before finishing.
			if (isInApp) {
				finish();
			} else {
				Intent mainFolder = new Intent(this, ECalendar.class);
				startActivity(mainFolder);
				finish();
			}
			break;
		case R.id.btn_share:
			chooseDayView.share(false);
			break;
		}
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
		// Any open share dialog is closed each time the fragments resume.
		if(chooseDayView != null){
			chooseDayView.dismissShareDialog();
		}
	}
	
	@Override
	public boolean isScreenshotShare() {
		return true;
	}
	
	@Override
	public void showSharePopWindow(Uri uri) {
		// Shares only when canShareUri accepts the uri and the view exists; the share button calls
		// share(false) instead.
		if (AppUtils.canShareUri(this, uri)) {
			if (chooseDayView != null) {
				chooseDayView.share(true);
			}
		}
	}
}
