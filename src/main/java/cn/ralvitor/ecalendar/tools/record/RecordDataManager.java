package cn.ralvitor.ecalendar.tools.record;

import android.content.Context;
import android.database.Cursor;

import cn.ralvitor.ecalendar.bean.CalendarEvent;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;

import java.util.ArrayList;

/**
 * Reads the notes page by page (20 a page, newest first) and remembers whether a page is being
 * read and whether more pages follow.
 */
public class RecordDataManager {
	private static final int PAGE_SIZE = 20;
	private static RecordDataManager instance;

	private final Context context;
	private volatile boolean loading = false;
	private volatile boolean loadingMore = false;

	private RecordDataManager(Context context) {
		this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
	}

	public static synchronized RecordDataManager getInstance(Context context) {
		if (instance == null) {
			instance = new RecordDataManager(context);
		}
		return instance;
	}

	public boolean isLoading() {
		return loading;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	/** Whether the page read last was full, so another may follow. */
	public boolean isLoadingMore() {
		return loadingMore;
	}

	/**
	 * Page page (from 1) of the notes of group catId (-2 for all groups).
	 */
	public ArrayList<CalendarEvent> loadEvents(int catId, int page) {
		loading = true;
		ArrayList<CalendarEvent> notes = new ArrayList<CalendarEvent>();
		Cursor cursor = CalendarDbManager.getInstance(context).queryEventPage(catId, page);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				CalendarEvent note = CalendarDataHelper.readEvent(context, cursor);
				note.extraLevel = 6;
				notes.add(note);
			}
			loadingMore = cursor.getCount() >= PAGE_SIZE;
			cursor.close();
		} else {
			loadingMore = false;
		}
		return notes;
	}
}
