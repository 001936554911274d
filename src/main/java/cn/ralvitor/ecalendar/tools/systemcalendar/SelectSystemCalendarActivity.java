/*
 * Shows two switches and the list of system calendars, and lets the user toggle each calendar's
 * visibility. onCreate reads both switches from SystemCalendarSource to set the icons and enables
 * the list only while sync is on, then starts an asynchronous query of the calendars, sorted by
 * account name, whose result goes to CalendarListQueryHandler. The list is drawn from the
 * calendars field through CalendarListAdapter; selectCalendar flips one entry there and writes it
 * to the provider.
 */
package cn.ralvitor.ecalendar.tools.systemcalendar;

import android.content.ContentValues;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import cn.ralvitor.ecalendar.common.CalendarDataManager;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar2.R;

/**
 * 系统日历设置：是否显示、是否提醒系统日历的日程，以及显示哪些日历。
 * 日历的显示与否直接写回系统日历的 visible 列。
 */
public class SelectSystemCalendarActivity extends EFragmentActivity implements View.OnClickListener {

	/** 查询日历列表用的列 */
	private static final String[] CALENDAR_PROJECTION = new String[] {
			CalendarContract.Calendars._ID,
			CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
			CalendarContract.Calendars.CALENDAR_COLOR,
			CalendarContract.Calendars.VISIBLE,
			CalendarContract.Calendars.OWNER_ACCOUNT };

	/**
	 * Backs both the adapter and selectCalendar; list positions index straight into it.
	 */
	ArrayList<CalendarInfo> calendars = new ArrayList<CalendarInfo>();
	CalendarListAdapter calendarAdapter;
	ListView calendarList;
	SystemCalendarSource calendarSettings;
	ImageView syncIcon, reminderIcon;
	private Button backButton;
	private CalendarListQueryHandler queryHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_system_calendar_activity);
		setTheme((ViewGroup) findViewById(R.id.ll_system_calendar_root));
		calendarSettings = new SystemCalendarSource(this);

		backButton = (Button) findViewById(R.id.btn_system_calendar_back);
		backButton.setOnClickListener(this);
		syncIcon = (ImageView) findViewById(R.id.iv_system_calendar_sync);
		findViewById(R.id.ll_system_calendar_sync).setOnClickListener(new SyncToggleListener(this));
		reminderIcon = (ImageView) findViewById(R.id.iv_system_calendar_reminder);
		findViewById(R.id.ll_system_calendar_reminder).setOnClickListener(new ReminderToggleListener(this));
		calendarList = (ListView) findViewById(R.id.lv_system_calendar_list);
		calendarList.setOnItemClickListener(new CalendarItemClickListener(this));

		syncIcon.setImageResource(calendarSettings.isSyncEnabled() ? R.drawable.check_true : R.drawable.check_false);
		reminderIcon.setImageResource(calendarSettings.isReminderEnabled() ? R.drawable.check_true : R.drawable.check_false);
		calendarList.setEnabled(calendarSettings.isSyncEnabled());

		queryHandler = new CalendarListQueryHandler(this, this);
		// Token 0 and a null cookie, as this activity starts just this one query.
		queryHandler.startQuery(0, null, CalendarContract.Calendars.CONTENT_URI, CALENDAR_PROJECTION, null, null,
				CalendarContract.Calendars.ACCOUNT_NAME);
	}

	/**
	 * 切换第 position 个日历的显示，写回系统日历，并让已读的月份重新读取。
	 */
	void selectCalendar(int position) {
		if (position < 0 || position >= calendars.size()) {
			return;
		}
		// The in-memory flag is flipped first and its new value written to that calendar's VISIBLE
		// column by _ID; an exception from the update is printed, not rethrown, so the cache is
		// cleared and the row redrawn either way.
		CalendarInfo info = calendars.get(position);
		info.visible = !info.visible;
		ContentValues values = new ContentValues();
		values.put(CalendarContract.Calendars.VISIBLE, info.visible ? 1 : 0);
		try {
			getContentResolver().update(CalendarContract.Calendars.CONTENT_URI, values,
					CalendarContract.Calendars._ID + "=?", new String[] { String.valueOf(info.id) });
		} catch (Exception e) {
			e.printStackTrace();
		}
		CalendarDataManager.clearCache();
		if (calendarAdapter != null) {
			calendarAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			close();
		}
	}

	/**
	 * 系统里的一个日历。
	 */
	class CalendarInfo {
		/**
		 * Calendar _id, used as the row id and in the update's selection.
		 */
		long id;
		String displayName = "";
		int color;
		boolean visible;
		String accountName = "";
	}

	/**
	 * Caches a row's child views so binding skips findViewById.
	 */
	static class CalendarHolder {
		View colorView;
		TextView nameText, accountText;
		ImageView checkIcon;
	}

	class CalendarListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return calendars.size();
		}

		@Override
		public Object getItem(int position) {
			return calendars.get(position);
		}

		@Override
		public long getItemId(int position) {
			return calendars.get(position).id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CalendarHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(SelectSystemCalendarActivity.this)
						.inflate(R.layout.select_system_calendar_item, parent, false);
				holder = new CalendarHolder();
				holder.colorView = convertView.findViewById(R.id.v_system_calendar_color);
				holder.nameText = (TextView) convertView.findViewById(R.id.tv_system_calendar_name);
				holder.accountText = (TextView) convertView.findViewById(R.id.tv_system_calendar_account);
				holder.checkIcon = (ImageView) convertView.findViewById(R.id.iv_system_calendar_check);
				convertView.setTag(holder);
			} else {
				// Recycled rows carry their CalendarHolder in the tag, set when the row was
				// inflated.
				holder = (CalendarHolder) convertView.getTag();
			}
			CalendarInfo info = calendars.get(position);
			// Forces full alpha, since a color stored without it would draw transparent: 0x3F51B5
			// becomes 0xFF3F51B5.
			holder.colorView.setBackgroundColor(info.color | 0xFF000000);
			holder.nameText.setText(info.displayName);
			holder.accountText.setText(info.accountName);
			holder.checkIcon.setImageResource(info.visible ? R.drawable.check_true : R.drawable.check_false);
			// 不显示系统日历时，列表灰掉
			convertView.setAlpha(calendarSettings.isSyncEnabled() ? 1f : 0.4f);
			return convertView;
		}
	}
}
