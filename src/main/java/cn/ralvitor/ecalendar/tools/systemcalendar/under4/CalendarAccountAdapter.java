/*
 * Feeds an expandable list with one group per account from the cursor it is given and, for each
 * group, a child cursor of that account's calendars from the legacy calendars URI. Each child row
 * shows the calendar's color, name and check mark, and a tap writes the opposite of its selected
 * value back. A content observer, registered by resume and removed by pause or destroy, makes any
 * provider change reload the child cursors.
 */
package cn.ralvitor.ecalendar.tools.systemcalendar.under4;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorTreeAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.CalendarDataManager;
import cn.ralvitor.ecalendar2.R;

/**
 * 按账户分组列出系统日历（4.0 以前的日历表）。点一个日历切换它的显示（selected 列），
 * 系统日历变了列表随之刷新。
 */
public class CalendarAccountAdapter extends CursorTreeAdapter {
	private static final String[] CALENDAR_PROJECTION = { "_id", "displayName", "color", "selected" };
	private static final int INDEX_ID = 0;
	private static final int INDEX_NAME = 1;
	private static final int INDEX_COLOR = 2;
	private static final int INDEX_SELECTED = 3;
	// 账户游标的列：1 账户类型，2 账户名
	private static final int GROUP_ACCOUNT_TYPE = 1;
	private static final int GROUP_ACCOUNT = 2;

	private final ContentResolver resolver;
	private final LayoutInflater inflater;
	private final SelectSystemCalendarActivityUnder4 activity;
	private final Runnable onChanged;
	private final ContentObserver observer;
	private boolean observing = false;

	/**
	 * @param onChanged 切换某个日历后运行，可为 null
	 */
	public CalendarAccountAdapter(Context context, Cursor cursor, SelectSystemCalendarActivityUnder4 activity,
			Runnable onChanged) {
		super(cursor, context);
		this.resolver = context.getContentResolver();
		this.inflater = LayoutInflater.from(context);
		this.activity = activity;
		this.onChanged = onChanged;
		// The Handler binds to the constructing thread, so onChange runs there; passing true to
		// notifyDataSetChanged releases the child cursors so they are queried again.
		this.observer = new ContentObserver(new Handler()) {
			@Override
			public void onChange(boolean selfChange) {
				notifyDataSetChanged(true);
			}
		};
	}

	@Override
	protected Cursor getChildrenCursor(Cursor groupCursor) {
		String accountType = groupCursor.getString(GROUP_ACCOUNT_TYPE);
		// Null account values become empty strings before binding; an exception yields a null
		// cursor, which the tree adapter shows as an account with no calendars.
		String account = groupCursor.getString(GROUP_ACCOUNT);
		try {
			return resolver.query(CalendarUris.CalendarAccountUri.uri, CALENDAR_PROJECTION,
					"_sync_account=? AND _sync_account_type=?",
					new String[] { account == null ? "" : account, accountType == null ? "" : accountType },
					"displayName");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected View newGroupView(Context context, Cursor cursor, boolean isExpanded, ViewGroup parent) {
		return inflater.inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
	}

	@Override
	protected void bindGroupView(View view, Context context, Cursor cursor, boolean isExpanded) {
		((TextView) view.findViewById(android.R.id.text1)).setText(cursor.getString(GROUP_ACCOUNT));
	}

	@Override
	protected View newChildView(Context context, Cursor cursor, boolean isLastChild, ViewGroup parent) {
		return inflater.inflate(R.layout.select_system_calendar_item, parent, false);
	}

	@Override
	protected void bindChildView(View view, Context context, Cursor cursor, boolean isLastChild) {
		final long id = cursor.getLong(INDEX_ID);
		final boolean selected = cursor.getInt(INDEX_SELECTED) != 0;
		// The alpha byte is forced to opaque, so a stored 0x3F51B5 draws as 0xFF3F51B5.
		view.findViewById(R.id.v_system_calendar_color).setBackgroundColor(cursor.getInt(INDEX_COLOR) | 0xFF000000);
		((TextView) view.findViewById(R.id.tv_system_calendar_name)).setText(cursor.getString(INDEX_NAME));
		((TextView) view.findViewById(R.id.tv_system_calendar_account)).setText("");
		((ImageView) view.findViewById(R.id.iv_system_calendar_check))
				.setImageResource(selected ? R.drawable.check_true : R.drawable.check_false);
		// id and selected are captured at bind time, and a new listener replaces the old one on
		// every bind, so a recycled row toggles the calendar it now shows.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelected(id, !selected);
			}
		});
	}

	// 写回日历的 selected 列，已读的月份重新读取
	private void setSelected(long id, boolean selected) {
		ContentValues values = new ContentValues();
		values.put("selected", selected ? 1 : 0);
		try {
			resolver.update(ContentUris.withAppendedId(CalendarUris.CalendarAccountUri.uri, id), values, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		CalendarDataManager.clearCache();
		// The list reloads right away rather than waiting for the observer.
		notifyDataSetChanged(true);
		if (onChanged != null) {
			onChanged.run();
		}
	}

	/** 开始跟随系统日历的变化 */
	public void resume() {
		// The flag keeps a second resume from registering the observer twice; true also watches
		// URIs below calendars.
		if (!observing) {
			resolver.registerContentObserver(CalendarUris.CalendarAccountUri.uri, true, observer);
			observing = true;
		}
		// Reloads at once to show changes made while paused.
		notifyDataSetChanged(true);
	}

	/** 停止跟随系统日历的变化 */
	public void pause() {
		if (observing) {
			resolver.unregisterContentObserver(observer);
			observing = false;
		}
	}

	/** 释放游标 */
	public void destroy() {
		pause();
		// Passing null closes the group cursor along with the child cursors.
		changeCursor(null);
	}
}
