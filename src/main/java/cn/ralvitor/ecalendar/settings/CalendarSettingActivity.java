package cn.ralvitor.ecalendar.settings;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.common.UmengStats;
import cn.ralvitor.ecalendar.settings.skin.DiySkinActivity;
import cn.ralvitor.ecalendar.tools.systemcalendar.SelectSystemCalendarActivity;
import cn.ralvitor.ecalendar.tools.systemcalendar.under4.SelectSystemCalendarActivityUnder4;
import cn.ralvitor.ecalendar2.R;

/**
 * Settings screen for calendar display, festival region, skin, system calendar and record options.
 */
public class CalendarSettingActivity extends EFragmentActivity implements
		View.OnClickListener {
	private Button backButton;
	private LinearLayout rootLayout;
	private LinearLayout skinLayout, systemCalendarLayout, festivalLayout,recordLayout;
	CheckBox weekFirstCheck;
	private CheckBox landscapeWeekCheck;
	private TextView showTypeText;
	TextView festivalText;
	int regionIndex = 0;
	/**
	 * Parallel arrays: regionNames[i] is the label for regionCodes[i], and regionIndex indexes
	 * both.
	 */
	String[] regionNames, regionCodes;
	AppSettings settings;
	ListChooseDialog festivalDialog;
	boolean needRefresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_calendar_setting);
		regionNames = new String[] { getString(R.string.dalu),
				getString(R.string.hk), getString(R.string.tw),
				getString(R.string.ma) };
		regionCodes = new String[] { "cn", "hk", "tw", "ma" };

		settings = AppSettings.getInstance(CalendarSettingActivity.this);

		// Must run after the region arrays are built, since updateFestivalName reads them.
		initViews();
	}

	private void initViews() {
		rootLayout = (LinearLayout) findViewById(R.id.linearLayout1);
		skinLayout = (LinearLayout) findViewById(R.id.layout_select1);
		systemCalendarLayout = (LinearLayout) findViewById(R.id.linearLayout_settings_system_calendar);
		recordLayout = (LinearLayout) findViewById(R.id.ll_show_record);
		festivalLayout = (LinearLayout) findViewById(R.id.ll_choose_festival);
		weekFirstCheck = (CheckBox) findViewById(R.id.checkBox_settings_weekfirst);
		landscapeWeekCheck = (CheckBox) findViewById(R.id.checkBox_settings_landscapeweek);
		showTypeText = (TextView) findViewById(R.id.tv_calendar_show_type);
		festivalText = (TextView) findViewById(R.id.tv_fes_where);
		backButton = (Button) findViewById(R.id.button_back);

		updateFestivalName();
		skinLayout.setOnClickListener(this);
		recordLayout.setOnClickListener(this);
		systemCalendarLayout.setOnClickListener(this);
		festivalLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);

		// The box is ticked only when display mode is exactly 1.
		weekFirstCheck.setChecked(settings.getDisplayMode() == 1);
		weekFirstCheck
				.setOnCheckedChangeListener(new CalendarWeekStartListener(this));

		// The box is ticked only when push mode is exactly 1.
		landscapeWeekCheck.setChecked(settings.getPushMode() == 1);
		landscapeWeekCheck
				.setOnCheckedChangeListener(new LandscapeSettingListener(this));
	}

	public void updateShowType() {
		// Show type 1 displays the "type 2" label and logs "styleFull". Any other value displays
		// "type 1" and logs "styleHalf".
		if (settingManager.getWeatherState() == 1) {
			showTypeText.setText(getString(R.string.calendar_show_type_2));
			UmengStats.settingsStart(CalendarSettingActivity.this, "calendar", "styleFull");
		} else {
			showTypeText.setText(getString(R.string.calendar_show_type_1));
			UmengStats.settingsStart(CalendarSettingActivity.this, "calendar", "styleHalf");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-applied on every resume so changes made in the screens launched from here show on
		// return.
		setTheme(rootLayout);
		updateShowType();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_back:
			close();
			break;
		case R.id.layout_select1:
			startActivity(new Intent(CalendarSettingActivity.this,
					DiySkinActivity.class));
			break;
		case R.id.linearLayout_settings_system_calendar:
			// API 14 is Android 4.0. Older devices get the separate Under4 picker.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				startActivity(new Intent(CalendarSettingActivity.this,
						SelectSystemCalendarActivity.class));
			} else {
				startActivity(new Intent(CalendarSettingActivity.this,
						SelectSystemCalendarActivityUnder4.class));
			}
			break;
		case R.id.ll_show_record:
			startActivity(new Intent(CalendarSettingActivity.this,
					RecordInCalSettingActivity.class));
			break;
		case R.id.ll_choose_festival:
			// Created once and reused. Each open refills the list and preselects the current
			// regionIndex.
			if (festivalDialog == null)
				festivalDialog = new ListChooseDialog(this);
			festivalDialog.showList(regionNames, new CityItemClickListener(
					this), regionIndex);
			festivalDialog.show();
			break;
		}
	}

	// Shows the region whose festivals are currently selected
	private void updateFestivalName() {
		// Reset first so an unknown or missing stored code falls back to index 0, the first
		// region.
		regionIndex = 0;
		ECalendarPrefs easet = (ECalendarPrefs.getInstance(getApplicationContext()));
		String sWhere = easet.getWhereFes();
		for (int i = 0; i < regionCodes.length; i++) {
			if (regionCodes[i].equals(sWhere)) {
				regionIndex = i;
			}
		}
		festivalText.setText(regionNames[regionIndex]);
	}

	@Override
	protected void onClose() {
		super.onClose();
		// Uploads config only when needRefresh has been set.
		if (needRefresh)
			ConfigSyncManager.getInstance().uploadConfig();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// close() runs and the key is still passed to super, so the default back handling also
			// happens.
			close();
		}
		return super.onKeyDown(keyCode, event);
	}

}
