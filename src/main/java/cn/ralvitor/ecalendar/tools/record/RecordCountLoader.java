package cn.ralvitor.ecalendar.tools.record;

import android.content.Context;
import android.database.Cursor;

import cn.ralvitor.ecalendar.bean.AdList;
import cn.ralvitor.ecalendar.bean.ExtendedEvent;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.manager.HolidayManager;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 计数统计相关的
 */
public class RecordCountLoader {
    private static RecordCountLoader instance;
    private Context context;
    private AdList callback;
    private CalendarDbManager manager;

    private RecordCountLoader(Context context) {
        this.context = context;
        manager = CalendarDbManager.getInstance(context);
    }

    /**
     * Created on the first call from ApplicationManager.appContext and reused afterwards.
     */
    public static RecordCountLoader getInstance() {
        if (instance == null) {
            instance = new RecordCountLoader(ApplicationManager.appContext);
        }
        return instance;
    }

    /**
     * 获取第一个的计数
     */
    public void loadPrimaryCount(CountCallback cb) {
        // Each load runs its query on the calling thread and reports to cb before returning. A
        // null cb still runs the query.
        int cood = manager.countNoteEvents();
        if (cb != null) {
            cb.onFirstCount(cood, "");
        }
    }

    /**
     * 获取第二个的计数
     */
    public void loadSecondaryCount(CountCallback cb) {
        int cood = CalendarDbManager.getInstance(context).countTaskEvents();
        if (cb != null) {
            cb.onSecondCount(cood, "");
        }
    }

    /**
     * 获取第三个的计数
     */
    public void loadExpiredCount(CountCallback cb) {
        int cood = 0;
        // A null cursor counts as 0, and the cursor is closed once counted. The other cursor
        // counts follow the same rule.
        Cursor cursor = manager.queryEventsByType(-8);
        if (cursor != null) {
            cood = cursor.getCount();
            cursor.close();
        }

        if (cb != null) {
            cb.onThirdCount(cood, "");
        }
    }

    /**
     * 获取第四个的计数，包括本年每月的节日
     */
    public void loadPendingCount(CountCallback cb) {
        int cood = 0;
        Cursor cursor = manager.queryEventsLineType2();
        if (cursor != null) {
            cood = cursor.getCount();
            cursor.close();
        }

        ArrayList<ExtendedEvent> eventArrayList;
        Calendar calendar = Calendar.getInstance();
        // Adds the festival events for months 1 to 12 of the current year to the query row count.
        for (int i = 1; i < 13; i++) {
            eventArrayList = HolidayManager.getFestivalEvents(context, calendar.get(Calendar.YEAR), i);
            if (eventArrayList != null && eventArrayList.size() > 0) {
                cood += eventArrayList.size();
            }
        }

        if (cb != null) {
            // 24 is added only when a callback will receive the total; otherwise the count is
            // discarded.
            cood += 24;
            cb.onFourthCount(cood, "");
        }
    }

    /**
     * 获取第六个的计数
     */
    public void loadLocalCount(CountCallback cb) {
        int cood = 0;
        Cursor cursor = CalendarDbManager.getInstance(context).queryFixedEvents();
        if (cursor != null) {
            cood = cursor.getCount();
            cursor.close();
        }

        if (cb != null) {
            // Reports slot six, although it is declared before the slot-five loader.
            cb.onSixthCount(cood, "");
        }
    }

    /**
     * 获取第五个的计数
     */
    public void loadTypedCount(CountCallback cb) {
        int cood = 0;
        Cursor cursor = manager.queryEventsByCategory(4001);
        if (cursor != null) {
            cood = cursor.getCount();
            cursor.close();
        }

        if (cb != null) {
            cb.onFifthCount(cood, "");
        }
    }

    /**
     * 获取第七个的计数
     */
    public void loadHistoryCount(CountCallback cb) {
        int cood = 0;
        Cursor cursor = manager.queryPublicNoticesPending();
        if (cursor != null) {
            cood = cursor.getCount();
            cursor.close();
        }

        if (cb != null) {
            cb.onSeventhCount(cood, "");
        }
    }

    public AdList getCallback() {
        return callback;
    }

    public void setCallback(AdList callback) {
        // A ListRefreshEvent is posted only when a non-null callback is set; clearing the callback
        // posts nothing.
        this.callback = callback;
        if (callback != null) {
            ListRefreshEvent event = new ListRefreshEvent();
            de.greenrobot.event.EventBus.getDefault().post(event);
        }
    }
}
