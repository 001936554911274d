package cn.ralvitor.ecalendar.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.bean.ActivityExtra;
import cn.ralvitor.ecalendar.bean.AdDexBean;
import cn.ralvitor.ecalendar.bean.ActivityItem;
import cn.ralvitor.ecalendar.bean.CalendarEvent;
import cn.ralvitor.ecalendar.bean.Label;
import cn.ralvitor.ecalendar.bean.NotifyMessage;
import cn.ralvitor.ecalendar.bean.SyncItem;
import cn.ralvitor.ecalendar.bean.UploadImageBean;
import cn.ralvitor.ecalendar.model.AlarmInfo;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.nongliManager.CnNongLiManager;
import cn.ralvitor.ecalendar.service.AlarmsReceiver;
import cn.ralvitor.ecalendar.service.NoticesReceiver;
import cn.ralvitor.ecalendar.service.NotificationHelper;
import cn.ralvitor.ecalendar.tools.pubnotice.model.NoticeList;
import cn.ralvitor.ecalendar.tools.pubnotice.model.PubNotice;
import cn.ralvitor.ecalendar.tools.pubnotice.model.PubNoticeDetail;
import cn.ralvitor.ecalendar.tools.pubnotice.model.RemindSetting;
import cn.ralvitor.ecalendar.tools.trace.TraceItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Observable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton around eCalendar.db. One static connection is shared by all callers, and observers are
 * told "changed" on event writes.
 */
public class CalendarDbManager extends Observable {
    private Context appContext;
    private static SQLiteDatabase database = null;
    private static CalendarDbManager instance = null;
    private static DatabaseHelper dbHelper = null;

    public static class MessagesColumns {
        /**
         * task_id is written by saveMessage and read back when a stored push is shown.
         */
        public final static String[] columns = {"id", "uuid", "isread", "msg_type", "push_type", "data", "time"
                , "push_stime"
                , "push_etime"
                , "is_notice"
                ,  "msg_id"
                , "tag"
                , "umeng_message_content"
                , "task_id"};
    }

    public static class MyMessageColumns {
        public final static String[] columns = {"id", "msg_id", "msg_tag", "create_time", "status", "data"};
    }

    public static class UploadImageColumns {
        public static String[] columns = {"id", "imagepath", "flag", "neturl", "size", "media_id"};
    }

    public static class EventColumns {
        public static String[] timeColumns = {"id", "isNormal", "syear", "smonth", "sdate",
                "shour", "sminute"};
        public static String[] listColumns = {"id", "sid", "title", "note", "catId", "isRing",
                "isNormal", "syear", "smonth", "sdate", "shour", "sminute", "nyear", "nmonth",
                "ndate", "nhour", "nminute", "cycle", "cycleweek", "data", "otherData", "sub_catid",
                "format_versioncode", "update_time"};
        public static String[] fullColumns = {"id", "sid", "flag", "isSyn", "tx", "lineType",
                "title", "note", "catId", "isRing", "ring", "isNormal", "syear", "smonth",
                "sdate", "shour", "sminute", "nyear", "nmonth", "ndate", "nhour", "nminute",
                "advance", "cycle", "cycleweek", "data", "otherData", "time", "sub_catid",
                "format_versioncode", "update_time"};
    }

    public static class NoteBookGroupColumns {
        /**
         * Index 0 must stay "id"; findNoteBookGroupIdBySid reads column 0.
         */
        public static String[] columns = {"id", "sid", "flag", "isSyn", "labelName", "image",
                "time", "type", "peoples", "is_show", "is_notice"};
    }

    public static class BackupDataColumns {
        public static final String[] columns = {"id", "uid", "is_group", "data", "time"};
    }

    public static class AdEventColumns {
        /**
         * Index 0 ("id") and index 8 ("catId") are read by position in notifyTodayEvents.
         */
        public static String[] columns = {"id", "sid", "flag", "isSyn", "tx", "lineType", "title",
                "note", "catId", "isRing", "ring", "isNormal", "syear", "smonth", "sdate", "shour",
                "sminute", "nyear", "nmonth", "ndate", "nhour", "nminute", "advance", "cycle",
                "cycleweek", "data", "otherData", "time", "ad_id", "startTime", "stopTime",
                "adVersion", "sub_catid"};
    }

    public static class ToolsViewHistoryColumns {
        public static String[] columns = {"id", "adId", "iconUrl", "title", "desc", "actionUrl",
                "dexid", "key", "returnType", "innerType", "actionType", "npath", "postId",
                "requireUserid", "count", "clickTime"};
    }

    static class WeatherCacheColumns {
        public static final String[] columns = {"id", "IdKey", "cityName", "content", "date", "location"};
    }

    static class DelayedShareColumns {
        public static final String[] columns = {"id", "content", "date", "imgpath", "sendCat"};
    }

    /**
     * Pairs a row id with the millis computed for it, so the updates can run after the cursor is
     * closed.
     */
    private class AlarmEntry {
        public int alarmId;
        public long alarmTime;

        public AlarmEntry(int id, long time) {
            alarmId = id;
            alarmTime = time;
        }
    }

    /**
     * Rows are appended by saveSpan and removed one at a time by deleteSpan.
     */
    public static class SpanListTable {
        public static String tableName = "SpanList";
        public static String idColumn = "id";
        public static String dataColumn = "data";
        public static String[] columns = {idColumn, dataColumn};
        public static String createSql = "create table if not exists "
                + tableName + " ( "
                + idColumn + " integer primary key autoincrement, "
                + dataColumn + " text )";
    }

    public static class TraceListTable {
        public static String tableName = "TraceList";
        public static String idColumn = "id";
        public static String traceIdColumn = "trace_id";
        public static String hostColumn = "host";
        public static String pathColumn = "path";
        public static String uidColumn = "uid";
        public static String devIdColumn = "dev_id";
        public static String aAppIdColumn = "a_appid";
        public static String iAppIdColumn = "i_appid";
        public static String aVUpColumn = "a_v_up";
        public static String aVLowColumn = "a_v_low";
        public static String iVUpColumn = "i_v_up";
        public static String iVLowColumn = "i_v_low";
        public static String startTimeColumn = "start_time";
        public static String endTimeColumn = "end_time";
        public static String[] columns = {idColumn, traceIdColumn, hostColumn, pathColumn, uidColumn, devIdColumn
                , aAppIdColumn, iAppIdColumn, aVUpColumn, aVLowColumn, iVUpColumn, iVLowColumn, startTimeColumn
                , endTimeColumn};
        public static String createSql = "create table if not exists "
                + tableName + " ( "
                + idColumn + " integer primary key autoincrement, "
                + traceIdColumn + " integer not null, "
                + hostColumn + " text, "
                + pathColumn + " text, "
                + uidColumn + " text, "
                + devIdColumn + " text, "
                + aAppIdColumn + " text, "
                + iAppIdColumn + " text, "
                + aVUpColumn + " integer default 0, "
                + aVLowColumn + " integer default 0, "
                + iVUpColumn + " integer default 0, "
                + iVLowColumn + " integer default 0, "
                + startTimeColumn + " long default 0, "
                + endTimeColumn + " long default 0 )";
    }

    /**
     * One row per (noticeId, item_number). The pair is kept unique by the exists check in
     * savePublicNotice, not by a constraint. flag 1 marks rows for the sweep in
     * savePublicNoticeList.
     */
    public static class PublicNoticeTable {
        public static String tableName = "PublicNotice";
        public static String idColumn = "id";
        public static String noticeIdColumn = "noticeId";
        public static String titleColumn = "title";
        public static String imgColumn = "img";
        public static String descColumn = "desc";
        public static String ptpcCountColumn = "ptpc_count";
        public static String countDescColumn = "count_desc";
        public static String stateColumn = "state";
        public static String calColumn = "cal";
        public static String typeColumn = "type";
        public static String aheadTimeColumn = "ahead_time";
        public static String startTimeColumn = "start_time";
        public static String stopTimeColumn = "stop_time";
        public static String remindWeekColumn = "remind_week";
        public static String intervalColumn = "interval";
        public static String remindTimeColumn = "remind_time";
        public static String yearColumn = "year";
        public static String monthColumn = "month";
        public static String dayColumn = "day";
        public static String hourColumn = "hour";
        public static String minuteColumn = "minute";
        public static String secondColumn = "second";
        public static String noticeTypeColumn = "notice_type";
        public static String subTimeColumn = "sub_time";
        public static String punchCircleColumn = "punch_circle";
        public static String punchRecordsColumn = "punch_records";
        public static String actTextColumn = "act_text";
        public static String totalScoreColumn = "total_score";
        public static String remindTimeArrayColumn = "remind_time_array";
        public static String timesColumn = "times";
        public static String loserCountColumn = "loser_count";
        public static String flagColumn = "flag"; //flag=1标示是需要被删除的
        public static String itemNumberColumn = "item_number";
        public static String isSynColumn = "isSyn";
        public static String[] columns = {idColumn, noticeIdColumn, titleColumn, imgColumn
                , descColumn, ptpcCountColumn, countDescColumn, stateColumn, calColumn, typeColumn
                , aheadTimeColumn, startTimeColumn, stopTimeColumn, remindWeekColumn, intervalColumn
                , remindTimeColumn, yearColumn, monthColumn, dayColumn, hourColumn, minuteColumn
                , secondColumn, noticeTypeColumn, subTimeColumn, punchCircleColumn, punchRecordsColumn
                , actTextColumn, totalScoreColumn, remindTimeArrayColumn, timesColumn, loserCountColumn
                , flagColumn, itemNumberColumn, isSynColumn};
        public static String createSql = "create table if not exists "
                + tableName + " ( "
                + idColumn + " integer primary key autoincrement, "
                + noticeIdColumn + " long not null, "
                + titleColumn + " text, "
                + imgColumn + " text, "
                + descColumn + " text, "
                + ptpcCountColumn + " integer default 0,"
                + countDescColumn + " text, "
                + stateColumn + " integer default 1, "
                + calColumn + " integer default 1, "
                + typeColumn + " integer default 0, "
                + aheadTimeColumn + " long default 0, "
                + startTimeColumn + " long default 0, "
                + stopTimeColumn + " long default 0, "
                + remindWeekColumn + " integer default 0, "
                + intervalColumn + " integer default 0, "
                + remindTimeColumn + " text not null, "
                + yearColumn + " integer default 0, "
                + monthColumn + " integer default 0, "
                + dayColumn + " integer default 0, "
                + hourColumn + " integer default 0, "
                + minuteColumn + " integer default 0, "
                + secondColumn + " integer default 0, "
                + noticeTypeColumn + " integer ,"
                + subTimeColumn + " long default 0, "
                + punchCircleColumn + " integer default 0, "
                + punchRecordsColumn + " text, "
                + actTextColumn + " text, "
                + totalScoreColumn + " integer default 0, "
                + remindTimeArrayColumn + " text, "
                + timesColumn + " integer default 0, "
                + loserCountColumn + " text, "
                + flagColumn + " integer default 0, "
                + itemNumberColumn + " integer default 0, "
                + isSynColumn + " integer default 0 )";
    }

    public static class LifeThreadListTable {
        public static String tableName = "LifeThreadList";
        public static String idColumn = "id";
        public static String tidColumn = "tid";
        public static String createTimeColumn = "create_time";
        public static String dataColumn = "data";
        public static String[] columns = {idColumn, tidColumn, createTimeColumn, dataColumn};
        public static String createSql = "create table if not exists "
                + tableName + " ( "
                + idColumn + " integer primary key autoincrement, "
                + tidColumn + " integer not null, "
                + createTimeColumn + " long DEFAULT 0, "
                + dataColumn + " text )";
    }

    /**
     * A non-static inner class, because onUpgrade calls convertDataFormat on the enclosing
     * manager.
     */
    class DatabaseHelper extends SQLiteOpenHelper {
        final CalendarDbManager dbManager = CalendarDbManager.this;

        DatabaseHelper(Context context) {
            // Schema version 39. Raising it makes onUpgrade run on existing files, with their
            // stored version as oldVersion.
            super(context, "eCalendar.db", null, 39);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("create table if not exists EcalendarWeatherCache(id integer primary key autoincrement, IdKey text not null , cityName text, content text not null,date long not null ,location integer default 0 );");
            db.execSQL("create table if not exists ecalendarTableData (id integer primary key autoincrement, sid text, flag integer, isSyn integer, tx long,lineType integer,title text,note text,catId integer,isRing integer,ring text,isNormal integer,syear integer,smonth integer,sdate integer,shour integer,sminute integer,nyear integer,nmonth integer,ndate integer,nhour integer,nminute integer,advance long,cycle integer,cycleweek integer,data text,otherData text,time long,sub_catid integer,format_versioncode integer default 38,update_time long);");
            db.execSQL("create table if not exists ecalendarNoteBookGroup (id integer primary key autoincrement, sid text, flag integer, isSyn integer, labelName text, image text, time long, type integer default 0, peoples text, is_show integer default 1, is_notice integer default 1);");
            db.execSQL("create table if not exists UploadImage (id integer primary key autoincrement, imagepath text,flag integer, neturl text,size text,media_id text);");
            db.execSQL("create table if not exists delayedShare (id integer primary key autoincrement, content text not null, date long not null,imgpath text not null,sendCat text not null );");
            db.execSQL("CREATE TABLE IF NOT EXISTS ecalendarBackupDataTable (id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT,is_group INTEGER,data TEXT, time LONG);");
            db.execSQL("create table if not exists moreTools (id integer primary key autoincrement, ad_id integer not null, content text not null, date long not null, isLocal integer not null, sequence integer not null, flag integer not null, change integer not null, show integer not null );");
            db.execSQL("create table if not exists Messages (id integer primary key autoincrement, uuid text not null, isread integer not null, msg_type integer not null, push_type integer default 1, data text, time long DEFAULT 0, push_stime long DEFAULT 0, push_etime long DEFAULT 0, is_notice integer DEFAULT 0, msg_id text, tag integer DEFAULT 1 ,umeng_message_content text, task_id text );");
            db.execSQL("create table if not exists ToolsViewHistory (id integer primary key autoincrement, adId integer,iconUrl text, title text, desc text,actionUrl text,dexid text,key text,returnType text,innerType text,actionType text,npath text,postId integer,requireUserid integer,count integer,clickTime long);");
            // id has no AUTOINCREMENT here. insertAdEvent always sets id itself to 10000 + ad_id.
            db.execSQL("create table if not exists ecalendarTableDataAd (id integer primary key,sid text, flag integer, isSyn integer, tx long,lineType integer,title text,note text,catId integer,isRing integer,ring text,isNormal integer,syear integer,smonth integer,sdate integer,shour integer,sminute integer,nyear integer,nmonth integer,ndate integer,nhour integer,nminute integer,advance long,cycle integer,cycleweek integer,data text,otherData text,time long,ad_id long,startTime long,stopTime long,adVersion integer,sub_catid integer);");
            db.execSQL("create table if not exists MyMessage (id integer primary key autoincrement, msg_id text not null, msg_tag integer not null, create_time long DEFAULT 0, status integer DEFAULT 1, data text );");

            // preloaded rows always stay marked as synced
            db.execSQL("CREATE TRIGGER IF NOT EXISTS preloaddata_insert AFTER INSERT ON ecalendarTableData FOR EACH ROW BEGIN UPDATE ecalendarTableData SET isSyn=1,flag=5 WHERE otherData LIKE 'preLoadData_%'; END");
            // The insert trigger above runs an UPDATE over every row whose otherData matches the
            // pattern, not only the new row, so each insert resets isSyn to 1 and flag to 5 on all
            // preload rows. This update trigger fires only when isSyn is in an UPDATE's SET list.
            // When a preload row would end up with isSyn other than 1, it puts back isSyn=1,
            // flag=5 and the old otherData. Because it sets isSyn to 1 itself, a second firing
            // would match nothing. In LIKE, '_' matches any one character, so the pattern matches
            // "preLoadData" followed by at least one more character.
            db.execSQL("CREATE TRIGGER IF NOT EXISTS preloaddata_update AFTER UPDATE OF isSyn ON ecalendarTableData FOR EACH ROW BEGIN UPDATE ecalendarTableData SET isSyn=1,flag=5,otherData=OLD.otherData WHERE id = OLD.id AND NEW.isSyn != 1 AND OLD.otherData LIKE 'preLoadData_%'; END");

            db.execSQL(LifeThreadListTable.createSql);
            db.execSQL(PublicNoticeTable.createSql);
            db.execSQL(TraceListTable.createSql);
            db.execSQL(SpanListTable.createSql);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Each version step runs when the stored version is below it, so an old file passes
            // through every later step in order. Inside a try block, the first failing ALTER skips
            // the rest of that block. The fallback CREATE ... IF NOT EXISTS takes effect only when
            // the table is missing, and then builds it with the full current columns.
            if (oldVersion < 30) {
                try {
                    db.execSQL("ALTER TABLE ecalendarNoteBookGroup ADD COLUMN type INTEGER DEFAULT 0;");
                    db.execSQL("ALTER TABLE ecalendarNoteBookGroup ADD COLUMN peoples TEXT;");
                    db.execSQL("ALTER TABLE ecalendarNoteBookGroup ADD COLUMN is_show INTEGER DEFAULT 1;");
                    db.execSQL("ALTER TABLE ecalendarNoteBookGroup ADD COLUMN is_notice INTEGER DEFAULT 1;");
                } catch (SQLException e) {
                    e.printStackTrace();
                    db.execSQL("create table if not exists ecalendarNoteBookGroup (id integer primary key autoincrement, sid text, flag integer, isSyn integer, labelName text, image text, time long, type integer default 0, peoples text, is_show integer default 1, is_notice integer default 1);");
                }
                try {
                    // Upgraded rows get sub_catid -1. Tables built by onCreate have no default for
                    // this column, so new rows there start as NULL.
                    db.execSQL("ALTER TABLE ecalendarTableData ADD COLUMN sub_catid INTEGER DEFAULT -1;");
                    db.execSQL("ALTER TABLE ecalendarTableData ADD COLUMN format_versioncode INTEGER DEFAULT 38;");
                    db.execSQL("ALTER TABLE ecalendarTableData ADD COLUMN update_time LONG;");
                } catch (SQLException e) {
                    e.printStackTrace();
                    db.execSQL("create table if not exists ecalendarTableData (id integer primary key autoincrement, sid text, flag integer, isSyn integer, tx long,lineType integer,title text,note text,catId integer,isRing integer,ring text,isNormal integer,syear integer,smonth integer,sdate integer,shour integer,sminute integer,nyear integer,nmonth integer,ndate integer,nhour integer,nminute integer,advance long,cycle integer,cycleweek integer,data text,otherData text,time long,sub_catid integer,format_versioncode integer default 38,update_time long);");
                }
            }

            if (oldVersion < 32) {
                try {
                    db.execSQL("ALTER TABLE ecalendarTableDataAd ADD COLUMN sub_catid INTEGER DEFAULT -1;");
                } catch (SQLException e) {
                    db.execSQL("create table if not exists ecalendarTableDataAd (id integer primary key,sid text, flag integer, isSyn integer, tx long,lineType integer,title text,note text,catId integer,isRing integer,ring text,isNormal integer,syear integer,smonth integer,sdate integer,shour integer,sminute integer,nyear integer,nmonth integer,ndate integer,nhour integer,nminute integer,advance long,cycle integer,cycleweek integer,data text,otherData text,time long,ad_id long,startTime long,stopTime long,adVersion integer,sub_catid integer);");
                    e.printStackTrace();
                }
            }

            if (oldVersion < 33) {
                try {
                    db.execSQL("ALTER TABLE Messages ADD COLUMN push_stime long DEFAULT 0;");
                    db.execSQL("ALTER TABLE Messages ADD COLUMN push_etime long DEFAULT 0;");
                    db.execSQL("ALTER TABLE Messages ADD COLUMN is_notice INTEGER DEFAULT 0;");
                    db.execSQL("ALTER TABLE Messages ADD COLUMN msg_id text ;");
                } catch (SQLException e) {
                    db.execSQL("create table if not exists Messages (id integer primary key autoincrement, uuid text not null, isread integer not null, msg_type integer not null, push_type integer default 1, data text, time long DEFAULT 0, push_stime long DEFAULT 0, push_etime long DEFAULT 0, is_notice integer DEFAULT 0, msg_id text, tag integer DEFAULT 1 ,umeng_message_content text, task_id text );");
                    e.printStackTrace();
                }
            }

            if (oldVersion < 35) {
                try {
                    // Upgraded Messages rows get tag 0, while tables built by onCreate default tag
                    // to 1.
                    db.execSQL("ALTER TABLE Messages ADD COLUMN tag INTEGER DEFAULT 0;");
                    db.execSQL("ALTER TABLE Messages ADD COLUMN umeng_message_content text ;");
                } catch (SQLException e) {
                    db.execSQL("create table if not exists Messages (id integer primary key autoincrement, uuid text not null, isread integer not null, msg_type integer not null, push_type integer default 1, data text, time long DEFAULT 0, push_stime long DEFAULT 0, push_etime long DEFAULT 0, is_notice integer DEFAULT 0, msg_id text, tag integer DEFAULT 1 ,umeng_message_content text, task_id text );");
                    e.printStackTrace();
                }
            }

            if (oldVersion < 36) {
                try {
                    db.execSQL("ALTER TABLE Messages ADD COLUMN task_id text ;");
                } catch (SQLException e) {
                    db.execSQL("create table if not exists Messages (id integer primary key autoincrement, uuid text not null, isread integer not null, msg_type integer not null, push_type integer default 1, data text, time long DEFAULT 0, push_stime long DEFAULT 0, push_etime long DEFAULT 0, is_notice integer DEFAULT 0, msg_id text, tag integer DEFAULT 1 ,umeng_message_content text, task_id text );");
                    e.printStackTrace();
                }
            }

            if (oldVersion < 38) {
                try {
                    db.execSQL("ALTER TABLE EcalendarWeatherCache ADD COLUMN location INTEGER DEFAULT 0;");
                } catch (SQLException e) {
                    db.execSQL("create table if not exists EcalendarWeatherCache(id integer primary key autoincrement, IdKey text not null , cityName text, content text not null,date long not null ,location integer default 0 );");
                    e.printStackTrace();
                }
            }
            // onCreate runs after the ALTER steps so any table or trigger still missing is
            // created. Every statement there uses IF NOT EXISTS, so tables that already exist keep
            // their data.
            onCreate(db);
            // convertDataFormat must run only once. A second run would copy the already reset
            // catId of -1 into sub_catid.
            if (oldVersion < 30)
                convertDataFormat(db);
            // Only an upgrade starting exactly at version 30 gets this pass. It runs on its own
            // thread with the helper and db passed in, so onUpgrade returns without waiting for
            // it.
            if (oldVersion == 30) {
                new Thread(new DbUpgradeRunnable(this, db)).start();
            }
        }

        /**
         * The empty override replaces SQLiteOpenHelper's default, which throws on downgrade.
         * Opening a file with a higher stored version then leaves its schema unchanged.
         */
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * Moves catId into sub_catid and sets catId to -1 for lineType 0 and lineType above 1, leaving
     * lineType 1 rows as they are. It then copies time into update_time for every lineType from 0
     * up. Rows with a NULL lineType are untouched by both statements.
     */
    public void convertDataFormat(SQLiteDatabase db) {
        long t = System.currentTimeMillis();
        StringBuilder builder = new StringBuilder();
        builder.append("UPDATE ").append("ecalendarTableData")
                .append(" SET ").append("sub_catid").append("=").append("catId").append(",")
                .append("catId").append("=-1")
                .append(" WHERE ").append("lineType").append(">1")
                .append(" OR ").append("lineType").append("=0;");
        db.execSQL(builder.toString());
        builder.setLength(0);

        builder.append("UPDATE ").append("ecalendarTableData")
                .append(" SET ").append("update_time").append("=").append("time")
                .append(" WHERE ").append("lineType").append(">-1;");
        db.execSQL(builder.toString());

        AppUtils.log("6.0转换数据格式耗时：" + (System.currentTimeMillis() - t));
    }

    /**
     * Recomputes time for every row that is neither a preset (sub_catid 998 or 999) nor preloaded.
     * Rows with a NULL sub_catid or NULL otherData are also left out, because these comparisons
     * yield NULL for them. Rows with a zero year, month or day are skipped.
     */
    public void convertLunarDates(SQLiteDatabase db) {
        Cursor cursor = db.query("ecalendarTableData", EventColumns.timeColumns,
                "sub_catid!=? and sub_catid!=? AND otherData NOT LIKE 'preLoadData_%'", new String[]{"998", "999"},
                null, null, null);
        Calendar c = Calendar.getInstance();
        CnNongLiManager manager = new CnNongLiManager();
        ArrayList<AlarmEntry> alarmEntries = new ArrayList<AlarmEntry>();
        // The cursor is read completely and closed before any update runs. The updates then go
        // through in one transaction.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    int id = cursor.getInt(cursor.getColumnIndex("id"));
                    int year = cursor.getInt(cursor.getColumnIndex("syear"));
                    int month = cursor.getInt(cursor.getColumnIndex("smonth"));
                    int day = cursor.getInt(cursor.getColumnIndex("sdate"));
                    if (year != 0 && month != 0 && day != 0) {
                        int hour = cursor.getInt(cursor.getColumnIndex("shour"));
                        int minute = cursor.getInt(cursor.getColumnIndex("sminute"));
                        int isNormal = cursor.getInt(cursor.getColumnIndex("isNormal"));
                        if (isNormal == 1) {
                            // Solar dates are used as stored, with the month shifted to 0-based:
                            // 2024/3/15 08:30 becomes c.set(2024, 2, 15, 8, 30, 0). Lunar dates
                            // (isNormal not 1) are first turned into solar with nongliToGongli.
                            // The same Calendar is reused and MILLISECOND is never reset, so each
                            // stored time carries the millisecond from getInstance().
                            c.set(year, month - 1, day, hour, minute, 0);
                        } else {
                            long[] list = manager.nongliToGongli(year, month, day, false);
                            c.set((int) list[0], (int) list[1] - 1, (int) list[2], hour, minute, 0);
                        }

                        long alarmTime = c.getTimeInMillis();
                        AlarmEntry entry = new AlarmEntry(id, alarmTime);
                        alarmEntries.add(entry);
                    }
                }
                while (cursor.moveToNext());
            }
            cursor.close();
            if (alarmEntries.size() != 0) {
                db.beginTransaction();
                for (AlarmEntry entry : alarmEntries) {
                    ContentValues values = new ContentValues();
                    values.put("time", entry.alarmTime);
                    db.update("ecalendarTableData", values, "id = ? ", new String[]{"" + entry.alarmId});
                }
                db.setTransactionSuccessful();
                db.endTransaction();
            }
        }
        alarmEntries.clear();
    }

    /**
     * Drops tables that onCreate never creates. Does nothing until getInstance has opened the
     * database.
     */
    public void dropLegacyTables() {
        if (database != null) {
            database.execSQL("DROP TABLE IF EXISTS festival");
            database.execSQL("DROP TABLE IF EXISTS task");
            database.execSQL("DROP TABLE IF EXISTS noteContent");
            database.execSQL("DROP TABLE IF EXISTS noteGroup");
            database.execSQL("DROP TABLE IF EXISTS MyFestivals");
            database.execSQL("DROP TABLE IF EXISTS ecalendarFestival");
            database.execSQL("DROP TABLE IF EXISTS ecalendarTask");
            database.execSQL("DROP TABLE IF EXISTS ecalendarNoteBook");
        }
    }

    private CalendarDbManager(Context context) {
        appContext = context;
        dbHelper = new DatabaseHelper(this.appContext);
    }

    /**
     * Creates the singleton on first call and opens the file with getWritableDatabase, which runs
     * onCreate or onUpgrade and throws SQLException when the file cannot be opened. Only the
     * application context is kept. After closeDatabase clears instance, the next call builds a new
     * helper and reopens.
     */
    public static CalendarDbManager getInstance(Context context)
            throws SQLException {

        if (instance != null) {
            if (database == null) {
                database = dbHelper.getWritableDatabase();
            }
        } else {
            instance = new CalendarDbManager(context.getApplicationContext());
            database = dbHelper.getWritableDatabase();
        }
        return instance;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    /**
     * Until getInstance runs again, calls through an earlier reference use the closed connection.
     */
    public void closeDatabase() {
        database.close();
        dbHelper.close();
        instance = null;
    }

    public void saveDelayedShare(String content, long date, String imgPath,
                                 String sendCat) {
        ContentValues values = new ContentValues();
        values.put("content", content);
        values.put("date", date);
        values.put("imgpath", imgPath);
        values.put("sendCat", sendCat);

        // Upsert keyed on content and sendCat, both matched with LIKE, so '%' and '_' act as
        // wildcards and ASCII case is ignored. Every matching row is overwritten.
        if (database.update("delayedShare", values, "content LIKE ? AND sendCat LIKE ? ",
                new String[]{content, sendCat}) <= 0) {
            database.insert("delayedShare", null, values);
        }

    }

    public synchronized Cursor queryDelayedSharesByDate(String date) {
        return database.query("delayedShare", DelayedShareColumns.columns,
                "date LIKE ? ", new String[]{date}, null, null, null);
    }

    public synchronized Cursor queryDelayedSharesByContent(String content) {
        return database.query("delayedShare", DelayedShareColumns.columns,
                "content LIKE ? ", new String[]{content}, null, null, null);
    }

    public void deleteDelayedShare(String id) {
        database.delete("delayedShare", "id LIKE ? ", new String[]{id});
    }

    public void clearDelayedShares() {
        database.delete("delayedShare", null, null);
    }

    /**
     * flag is compared as text with NOT LIKE '7', so flag 7 rows are left out, and so are rows
     * with a NULL flag.
     */
    public Cursor queryNoteBookGroups() {
        return database.query("ecalendarNoteBookGroup", NoteBookGroupColumns.columns,
                "flag NOT LIKE ? ", new String[]{"7"}, null, null, null, null);
    }

    public Cursor queryUnsyncedNoteBookGroups() {
        return database.query("ecalendarNoteBookGroup", NoteBookGroupColumns.columns,
                "isSyn=?", new String[]{"0"}, null, null, null);
    }

    public long insertNoteBookGroup(Label label) {
        ContentValues values = new ContentValues();
        // An id of -1 leaves id out so AUTOINCREMENT assigns it. Any other value is stored as
        // given, and insert returns -1 if that id is taken.
        if (label.id != -1) {
            values.put("id", label.id);
        }
        values.put("sid", label.sid);
        values.put("flag", label.flag);
        values.put("isSyn", label.isSync);
        values.put("labelName", label.labelName);
        values.put("image", label.image);
        values.put("time", label.time);
        return database.insert("ecalendarNoteBookGroup", null, values);
    }

    public long updateNoteBookGroup(Label label) {
        ContentValues values = new ContentValues();
        values.put("sid", label.sid);
        values.put("flag", label.flag);
        values.put("isSyn", label.isSync);
        values.put("labelName", label.labelName);
        values.put("image", label.image);
        values.put("time", label.time);
        return database.update("ecalendarNoteBookGroup", values, "id=?",
                new String[]{"" + label.id});
    }

    /**
     * Rewrites start and notify hour and minute together on every lineType 2 row with sub_catid
     * 998 or 999. It then asks ReminderManager to reschedule with the fixed arguments shown.
     */
    public void updateReminderTimes(int hour, int minute, int isNormal) {
        ContentValues values = new ContentValues();
        values.put("shour", hour);
        values.put("sminute", minute);
        values.put("nhour", hour);
        values.put("nminute", minute);
        database.update("ecalendarTableData", values, "lineType=2 and (sub_catid=999 or sub_catid=998)", null);
        ReminderManager.getInstance(appContext).scheduleReminder(-1, 5, 2, 999);
    }

    /**
     * Notes (lineType 1) in the group move to catId -1 before the group row is deleted, so none
     * keeps the removed id. catId LIKE '5' compares the text form of the integer, so it matches 5
     * but not 15. An id of -1 is skipped, since -1 is already the value for no group.
     */
    public void deleteNoteBookGroup(int id) {
        if (id != -1) {
            database.execSQL("update ecalendarTableData set catId='-1' where catId like '" + id
                    + "' and lineType='1';");
        }

        database.delete("ecalendarNoteBookGroup", "id=?", new String[]{"" + id});
    }

    /**
     * Unlike deleteNoteBookGroup, every event in the group moves to catId -1, whatever its
     * lineType, before the group row is updated.
     */
    public void saveNoteBookGroup(Label label) {
        if (label.id != -1) {
            database.execSQL("update ecalendarTableData set catId='-1' where catId like " + label.id + ";");
        }
        ContentValues values = new ContentValues();
        values.put("sid", label.sid);
        values.put("flag", label.flag);
        values.put("isSyn", label.isSync);
        values.put("labelName", label.labelName);
        values.put("image", label.image);
        values.put("time", label.time);
        database.update("ecalendarNoteBookGroup", values, "id=?", new String[]{"" + label.id});
    }

    public void deleteUnsyncedNoteBookGroups() {
        database.delete("ecalendarNoteBookGroup", "isSyn=?", new String[]{"0"});
    }

    /**
     * Rows with flag 7 keep their isSyn.
     */
    public void markNoteBookGroupsUnsynced() {
        ContentValues values = new ContentValues();
        values.put("isSyn", 0);
        database.update("ecalendarNoteBookGroup", values, "flag!=7", null);
    }

    public void clearNoteBookGroups() {
        database.delete("ecalendarNoteBookGroup", null, null);
    }

    public Cursor queryNoteBookGroupById(int id) {
        return database.query("ecalendarNoteBookGroup", NoteBookGroupColumns.columns,
                "id=?", new String[]{"" + id}, null, null, null, null);
    }

    public Cursor queryNoteBookGroupByLabel(String label) {
        return database.query("ecalendarNoteBookGroup", NoteBookGroupColumns.columns,
                "labelName like ?", new String[]{label}, null, null, null, null);
    }

    /**
     * group.localId and group.sid must be non-null. A non-empty localId means the server accepted
     * a local group, so only sid and isSyn=1 are written. Otherwise a known sid is updated with
     * flag 6, or inserted with flag 5 and the current time instead of group.time. When both are
     * empty, nothing happens.
     */
    public void mergeNoteBookGroup(ActivityExtra group) {
        ContentValues values;
        if (!group.localId.equals("")) {
            values = new ContentValues();
            values.put("sid", group.sid);
            values.put("isSyn", 1);
            database.update("ecalendarNoteBookGroup", values, "id=?",
                    new String[]{group.localId});
        } else if (!group.sid.equals("")) {
            values = new ContentValues();
            values.put("isSyn", 1);
            values.put("flag", 6);
            values.put("labelName", group.labelName);
            values.put("image", group.image);
            values.put("time", group.time);
            long count = database.update("ecalendarNoteBookGroup", values, "sid= ?", new String[]{group.sid});
            if (count <= 0) {
                values = new ContentValues();
                values.put("sid", group.sid);
                values.put("isSyn", 1);
                values.put("flag", 5);
                values.put("labelName", group.labelName);
                values.put("image", group.image);
                values.put("time", new Date().getTime());
                database.insert("ecalendarNoteBookGroup", null, values);
            }
        }
    }

    public Cursor queryNoteBookGroupCursorById(int id) {
        return database.query("ecalendarNoteBookGroup", NoteBookGroupColumns.columns,
                "id = ?", new String[]{String.valueOf(id)}, null, null, null);
    }

    /**
     * Column 0 of NoteBookGroupColumns is id. sid is matched with LIKE. Returns -1 when nothing
     * matches.
     */
    public int findNoteBookGroupIdBySid(String id) {
        Cursor cursor = database.query("ecalendarNoteBookGroup", NoteBookGroupColumns.columns,
                "sid like ?", new String[]{id}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int result = cursor.getInt(0);
                cursor.close();
                return result;
            }
            cursor.close();
        }
        return -1;
    }

    /**
     * 根据分类id查询备忘录数目
     *
     * @param catId     分类id
     * @param hasFilter 是否需要过滤
     * @param lineType  备忘录类型:NOTE 或 TASK
     */
    public int countNotes(int catId, boolean hasFilter, String lineType) {
        Cursor cursor;
        int count = 0;
        String filter = "";
        if (hasFilter) {
            // catId -2 counts every group and -1 counts events without a group. The filter ends in
            // "AND " so it can sit in front of the flag test. Any other lineType, or hasFilter
            // false, counts all types.
            if ("NOTE".equals(lineType)) {
                filter = "(lineType = 1 OR sub_catid = 8002) AND ";
            } else if ("TASK".equals(lineType)) {
                filter = "(lineType = 3 OR sub_catid = 8001 OR (lineType = 5 AND sub_catid != 5001)) AND ";
            }
        }

        if (catId == -2) {
            cursor = database.rawQuery("select count(*) from ecalendarTableData where " + filter + "flag < ? ", new String[]{"7"});
        } else if (catId == -1) {
            cursor = database.rawQuery("select count(*) from ecalendarTableData where " + filter + "flag < ? and catId = ?", new String[]{"7", "-1"});
        } else {
            cursor = database.rawQuery("select count(*) from ecalendarTableData where " + filter + "flag < ? and catId = ?", new String[]{"7", String.valueOf(catId)});
        }
        if (cursor != null) {
            if (cursor.moveToFirst())
                count = cursor.getInt(0);
            cursor.close();
        }
        if (count < 0)
            count = 0;
        return count;
    }

    public void saveWeatherCache(String IdKey, String cityName,
                                 String content, long date) {
        ContentValues values = new ContentValues();
        values.put("IdKey", IdKey);
        values.put("cityName", cityName);
        values.put("content", content);
        values.put("date", date);

        // Upsert keyed on IdKey. This path never writes location, so an update keeps the stored
        // flag and an insert gets the default 0.
        if (database.update("EcalendarWeatherCache", values, "IdKey LIKE ? ",
                new String[]{IdKey}) <= 0) {
            database.insert("EcalendarWeatherCache", null, values);
        }
    }

    public void saveLocatedWeatherCache(String IdKey, String cityName,
                                        String content, long date) {
        ContentValues values = new ContentValues();
        values.put("IdKey", IdKey);
        values.put("cityName", cityName);
        values.put("content", content);
        values.put("date", date);
        // location 1 marks the located city. queryWeatherCacheOrdered and queryWeatherCacheIds
        // sort it first through "location DESC".
        values.put("location", 1);

        if (database.update("EcalendarWeatherCache", values, "IdKey LIKE ? ",
                new String[]{IdKey}) <= 0) {
            database.insert("EcalendarWeatherCache", null, values);
        }
    }

    public synchronized Cursor queryWeatherCacheById(String IdKey) {
        return database.query("EcalendarWeatherCache", WeatherCacheColumns.columns,
                "IdKey LIKE ? ", new String[]{IdKey}, null, null, null);
    }

    public synchronized Cursor queryLocatedWeatherCache() {
        return database.query("EcalendarWeatherCache", WeatherCacheColumns.columns,
                "location = ? ", new String[]{"1"}, null, null, null);
    }

    public synchronized Cursor queryWeatherCacheOrdered() {
        Cursor cursor = null;
        try {
            cursor = database.query("EcalendarWeatherCache", WeatherCacheColumns.columns,
                    null, null, null, null, "location DESC");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    public synchronized Cursor queryWeatherCacheIds() {
        Cursor cursor = null;
        try {
            cursor = database.query("EcalendarWeatherCache", new String[]{"IdKey"},
                    null, null, null, null, "location DESC");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    public void deleteWeatherCache(String IdKey) {
        database.delete("EcalendarWeatherCache", "IdKey LIKE ? ", new String[]{IdKey});
    }

    public void deleteWeatherCacheById(int id) {
        // IdKey is a text column, so the int id is compared in its string form.
        database.delete("EcalendarWeatherCache", "IdKey =? ", new String[]{"" + id});
    }

    public void deleteLocatedWeatherCache() {
        database.delete("EcalendarWeatherCache", "location =? ", new String[]{"1"});
    }

    public long insertCalendarEvent(CalendarEvent tempEventData) {
        ContentValues values = new ContentValues();
        values.put("sid", tempEventData.serverId);
        values.put("flag", tempEventData.flag);
        values.put("isSyn", tempEventData.syncState);
        values.put("tx", tempEventData.txTime);
        values.put("lineType", tempEventData.lineType);
        values.put("title", tempEventData.title);
        values.put("note", tempEventData.note);
        values.put("catId", tempEventData.catId);
        values.put("isRing", tempEventData.isRing);
        values.put("ring", tempEventData.ring);
        values.put("isNormal", tempEventData.isNormal);
        values.put("syear", tempEventData.startYear);
        values.put("smonth", tempEventData.startMonth);
        values.put("sdate", tempEventData.startDate);
        values.put("shour", tempEventData.startHour);
        values.put("sminute", tempEventData.startMinute);
        values.put("nyear", tempEventData.notifyYear);
        values.put("nmonth", tempEventData.notifyMonth);
        values.put("ndate", tempEventData.notifyDate);
        values.put("nhour", tempEventData.notifyHour);
        values.put("nminute", tempEventData.notifyMinute);
        values.put("advance", tempEventData.advance);
        values.put("cycle", tempEventData.cycle);
        values.put("cycleweek", tempEventData.cycleWeek);
        values.put("data", tempEventData.data);
        values.put("otherData", tempEventData.otherData);
        values.put("time", tempEventData.timeMillis);
        values.put("sub_catid", tempEventData.subCatId);
        values.put("update_time", tempEventData.extraTime);
        notifyDataChanged();
        return database.insert("ecalendarTableData", null, values);
    }

    /**
     * Substring match on otherData. Returns the id of the first match, or -1.
     */
    public int findEventIdByOtherData(String extra) {
        Cursor cursor = database.query("ecalendarTableData", new String[]{"id"}, "otherData like ?",
                new String[]{"%" + extra + "%"}, null, null, null);
        int result = -1;
        if (cursor != null) {
            if (cursor.moveToNext()) {
                result = cursor.getInt(0);
            }
            cursor.close();
        }
        return result;
    }

    public Cursor queryAnniversaryByTitle(CalendarEvent tempEventData) {
        return database.query("ecalendarTableData", EventColumns.fullColumns,
                "title like ? and flag!=7 and sub_catid=1003 and syear = ? and smonth = ? and sdate = ? and isNormal = ? ",
                new String[]{tempEventData.title, "" + tempEventData.startYear,
                        "" + tempEventData.startMonth, "" + tempEventData.startDate, "" + tempEventData.isNormal},
                null, null, null);
    }

    public long updateCalendarEvent(CalendarEvent tempEventData) {
        ContentValues values = new ContentValues();
        // A blank serverId leaves sid as stored, so a local edit does not erase a server id.
        // serverId must not be null.
        if (!tempEventData.serverId.equals("")) {
            values.put("sid", tempEventData.serverId);
        }
        values.put("flag", tempEventData.flag);
        values.put("isSyn", tempEventData.syncState);
        values.put("tx", tempEventData.txTime);
        values.put("lineType", tempEventData.lineType);
        values.put("title", tempEventData.title);
        values.put("note", tempEventData.note);
        values.put("catId", tempEventData.catId);
        values.put("isRing", tempEventData.isRing);
        values.put("ring", tempEventData.ring);
        values.put("isNormal", tempEventData.isNormal);
        values.put("syear", tempEventData.startYear);
        values.put("smonth", tempEventData.startMonth);
        values.put("sdate", tempEventData.startDate);
        values.put("shour", tempEventData.startHour);
        values.put("sminute", tempEventData.startMinute);
        values.put("nyear", tempEventData.notifyYear);
        values.put("nmonth", tempEventData.notifyMonth);
        values.put("ndate", tempEventData.notifyDate);
        values.put("nhour", tempEventData.notifyHour);
        values.put("nminute", tempEventData.notifyMinute);
        values.put("advance", tempEventData.advance);
        values.put("cycle", tempEventData.cycle);
        values.put("cycleweek", tempEventData.cycleWeek);
        values.put("data", tempEventData.data);
        values.put("otherData", tempEventData.otherData);
        values.put("time", tempEventData.timeMillis);
        values.put("sub_catid", tempEventData.subCatId);
        values.put("update_time", tempEventData.extraTime);
        notifyDataChanged();
        return database.update("ecalendarTableData", values, "id=?", new String[]{"" + tempEventData.id});
    }

    /**
     * flag 6 is the value applySyncItem writes for server updates. isSyn 0 lets
     * queryUnsyncedEvents pick the row up again.
     */
    public long updateEventTitle(int id, String title) {
        ContentValues values = new ContentValues();
        values.put("flag", 6);
        values.put("isSyn", 0);
        values.put("title", title);
        notifyDataChanged();
        return database.update("ecalendarTableData", values, "id=?", new String[]{"" + id});
    }

    public long updateEventCategory(int id, int categoryId) {
        ContentValues values = new ContentValues();
        values.put("flag", 6);
        values.put("isSyn", 0);
        values.put("catId", categoryId);
        notifyDataChanged();
        return database.update("ecalendarTableData", values, "id=?", new String[]{"" + id});
    }

    /**
     * Unlike updateEventData, this neither notifies observers nor touches flag or isSyn.
     */
    public long updateEventTitleAndData(String id, String data,
                                        String title) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("data", data);
        return database.update("ecalendarTableData", values, "id=?", new String[]{id});
    }

    public long updateEventData(String id, String data) {
        ContentValues values = new ContentValues();
        values.put("data", data);
        notifyDataChanged();
        return database.update("ecalendarTableData", values, "id=?", new String[]{id});
    }

    public long updateEventFlags(int id, int flag, int issyn, boolean remindBool) {
        ContentValues values = new ContentValues();
        values.put("flag", flag);
        values.put("isSyn", issyn);

        notifyDataChanged();
        return database.update("ecalendarTableData", values, "id=?", new String[]{"" + id});
    }

    public long updateEventFlagsAndRing(int id, int flag, int issyn,
                                        int isRing) {
        ContentValues values = new ContentValues();
        values.put("flag", flag);
        values.put("isSyn", issyn);
        values.put("isRing", isRing);
        return database.update("ecalendarTableData", values, "id=?", new String[]{"" + id});
    }

    public int deleteEvent(int _id) {
        notifyDataChanged();
        return database.delete("ecalendarTableData", "id=?", new String[]{"" + _id});
    }

    public int deleteEventsBySid(String sid) {
        notifyDataChanged();
        return database.delete("ecalendarTableData", "sid=?", new String[]{sid});
    }

    /**
     * cursor 没有关闭
     */
    public Cursor queryEventOtherDataBySid(String sid) {
        notifyDataChanged();
        return database.query("ecalendarTableData", new String[]{"otherData"}, "sid=?",
                new String[]{sid}, null, null, null);
    }

    /**
     * cursor 没有关闭
     */
    public Cursor queryEventById(int _id) {
        return database.query("ecalendarTableData", EventColumns.fullColumns, "id=?",
                new String[]{"" + _id}, null, null, null);
    }

    /**
     * cursor 没有关闭
     */
    public Cursor queryActiveEventById(int _id) {
        return database.query("ecalendarTableData", EventColumns.fullColumns, "id=? and flag<>?",
                new String[]{"" + _id, "7"}, null, null, null);
    }

    /**
     * Deletes everything except the 998 and 999 presets. Rows with a NULL sub_catid also survive,
     * because the comparison yields NULL.
     */
    public void deleteNonSystemEvents() {
        database.delete("ecalendarTableData", "sub_catid!=? and sub_catid!=?", new String[]{"998", "999"});
        notifyDataChanged();
    }

    public Cursor queryEventPage(int id, int tempLoadingPage) {
        Cursor cursor = null;
        // The page size is 20. Page 3 gives "40,20" (skip 40, return 20). A page below 1 sets no
        // LIMIT and returns every row.
        int number = (tempLoadingPage - 1) * 20;
        if (number < 0)
            number = 0;
        // -2 means all groups. -1 means events without a group and is handled like any other group
        // id.
        if (id == -2) {
            cursor = database.query("ecalendarTableData", EventColumns.fullColumns,
                    "flag !=7 and (lineType=1 OR sub_catid=8002)", null, null, null, "time desc",
                    tempLoadingPage >= 1 ? number + ",20" : null);
        } else if (id == -1) {
            cursor = database.query("ecalendarTableData", EventColumns.fullColumns,
                    "flag !=7 and (lineType=1 OR sub_catid=8002) and catId=?", new String[]{"-1"}, null,
                    null, "time desc", tempLoadingPage >= 1 ? number + ",20" : null);
        } else {
            cursor = database.query("ecalendarTableData", EventColumns.fullColumns,
                    "flag !=7 and (lineType=1 OR sub_catid=8002) and catId=?", new String[]{"" + id}, null,
                    null, "time desc", tempLoadingPage >= 1 ? number + ",20" : null);
        }
        return cursor;

    }

    public int countTaskEvents() {
        Cursor cursor = database.query("ecalendarTableData", new String[]{"id"},
                "flag !=7 and (lineType=3 OR (lineType=5 and sub_catid!=5001 ) OR sub_catid=8001 )",
                null, null, null, null);
        int count = 0;
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    public int countNoteEvents() {
        Cursor cursor = database.query("ecalendarTableData", new String[]{"id"},
                "flag !=7 and (lineType=1 OR sub_catid=8002)", null, null, null, null);
        int count = 0;
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    public Cursor queryEventPageByCategory(int catId, int page) {
        Cursor cursor = null;
        int number = (page - 1) * 20;
        if (number < 0)
            number = 0;
        if (catId == -2) {
            cursor = database.query("ecalendarTableData", EventColumns.fullColumns,
                    "flag !=7 AND lineType!=2 AND lineType!=4 AND sub_catid!=5001 ", null, null, null,
                    "time desc", page >= 1 ? number + ",20" : null);
        } else {
            cursor = database.query("ecalendarTableData", EventColumns.fullColumns,
                    "flag !=7 AND lineType!=2 AND lineType!=4 AND sub_catid!=5001 AND catId = " + catId,
                    null, null, null, "time desc", page >= 1 ? number + ",20" : null);
        }
        return cursor;
    }

    /**
     * cursor 没有关闭
     */
    public Cursor queryNonPreloadEvents() {
        return database.query("ecalendarTableData", EventColumns.fullColumns,
                "sub_catid!=? and sub_catid!=? AND otherData NOT LIKE 'preLoadData_%'",
                new String[]{"998", "999"}, null, null, null);
    }

    /**
     * cursor 没有关闭
     */
    public Cursor queryEventsByType(int type) {
        Cursor cursor;
        // -8 selects lineType 2 with sub_catid 1003, 1004 or 1005, and -2 adds 999 to that set. -1
        // selects lineType 3 with sub_catid 1000 and above. -4, -5, -6 and -7 each select one of
        // 1003, 1004, 1005 and 999. -3 selects lineType 2 or 5 with flag below 7, leaving out 998
        // and 5001. Any other value is taken as the sub_catid itself on lineType 2.
        if (type == -8) {
            cursor = database.query("ecalendarTableData", EventColumns.listColumns,
                    "flag!=? AND lineType=? AND (sub_catid=? OR sub_catid=? OR sub_catid=?)",
                    new String[]{"7", "2", "1003", "1004", "1005"}, null, null, null);
        } else if (type == -2) {
            cursor = database.query("ecalendarTableData", EventColumns.listColumns,
                    "flag!=? AND lineType=? AND (sub_catid=? OR sub_catid=? OR sub_catid=? OR sub_catid=?)",
                    new String[]{"7", "2", "1003", "1004", "1005", "999"}, null, null, null);
        } else if (type == -1) {
            cursor = database.query("ecalendarTableData", EventColumns.listColumns,
                    "flag!=? AND lineType=? AND sub_catid>=?",
                    new String[]{"7", "3", "1000"}, null, null, null);
        } else if (type == -4) {
            cursor = database.query("ecalendarTableData", EventColumns.listColumns,
                    "flag!=? AND lineType=? AND sub_catid=?",
                    new String[]{"7", "2", "1003"}, null, null, null);
        } else if (type == -5) {
            cursor = database.query("ecalendarTableData", EventColumns.listColumns,
                    "flag!=? AND lineType=? AND sub_catid=?",
                    new String[]{"7", "2", "1004"}, null, null, null);
        } else if (type == -6) {
            cursor = database.query("ecalendarTableData", EventColumns.listColumns,
                    "flag!=? AND lineType=? AND sub_catid=?",
                    new String[]{"7", "2", "1005"}, null, null, null);
        } else if (type == -7) {
            cursor = database.query("ecalendarTableData", EventColumns.listColumns,
                    "flag!=? AND lineType=? AND sub_catid=?",
                    new String[]{"7", "2", "999"}, null, null, null);
        } else if (type == -8) {
            cursor = database.query("ecalendarTableData", EventColumns.listColumns,
                    "flag!=? AND lineType=? AND sub_catid=? OR sub_catid = ? OR sub_catid = ?",
                    new String[]{"7", "2", "1003", "1004", "1005"}, null, null, null);
        } else if (type == -3) {
            cursor = database.query("ecalendarTableData", EventColumns.listColumns,
                    "flag<? AND (lineType=? OR lineType=? ) AND sub_catid!=? AND sub_catid!=?",
                    new String[]{"7", "2", "5", "998", "5001"}, null, null, null);
        } else {
            cursor = database.query("ecalendarTableData", EventColumns.listColumns,
                    "flag!=? AND lineType=? AND sub_catid=?",
                    new String[]{"7", "2", "" + type}, null, null, null);
        }
        return cursor;

    }

    public Cursor queryEventsLineType2() {
        return database.query("ecalendarTableData", EventColumns.fullColumns, "lineType=? and sub_catid<=?",
                new String[]{"2", "999"}, null, null, null);
    }

    public Cursor queryEventsInMonthRange(int solarMonth, int solarDay, int lunarMonth,
                                          int lunarDay) {
        // Months wrap around, so solar month 12 gives 1 as the next month. Rows match from the
        // given day to the end of the month, plus the whole next month.
        int nextSolarMonth = (solarMonth + 1) > 12 ? 1 : (solarMonth + 1);
        int nextLunarMonth = (lunarMonth + 1) > 12 ? 1 : (lunarMonth + 1);
        return database.query("ecalendarTableData", EventColumns.fullColumns,
                "lineType=? and sub_catid<=? and (( isNormal=1 and ((smonth=? and sdate>=?) or smonth=?) ) or (isNormal=0 and ((smonth=? and sdate>=?) or smonth=?) ))",
                new String[]{"2", "999", "" + solarMonth, "" + solarDay, "" + nextSolarMonth, "" + lunarMonth,
                        "" + lunarDay, "" + nextLunarMonth}, null, null, null);
    }

    /**
     * Returns "" when the row is missing, and null when its sid column is NULL.
     */
    public String queryEventSidById(int id) {
        Cursor cursor = database.query("ecalendarTableData", new String[]{"sid"}, "id=?", new String[]{"" + id}, null, null, null);
        String result = "";
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = cursor.getString(0);
            }
            cursor.close();
        }
        return result;
    }

    public void deleteSystemEvents() {
        database.delete("ecalendarTableData", "sub_catid=? OR sub_catid=?", new String[]{"999", "998"});
    }

    public Cursor queryEventsByDate(int curLocalYear, int curLocalMonth, int curLocalDay,
                                    int curNongliYear, int curNongliMonth, int curNongliDay) {
        // Arguments are 8 solar values then 8 lunar values. Solar rows match on an exact date for
        // cycle 0, on the same month in any start year up to this one for cycle 1, and on any
        // start month up to this one for cycle 2. Cycles 3, 5, 6 and 7 match regardless of date.
        // Lunar rows use only the first three rules. Rows with sub_catid 5001 or NULL are
        // excluded.
        return database.query("ecalendarTableData", EventColumns.fullColumns,
                "lineType>1 and flag<7 and ((isNormal=1 and ((cycle=0 and syear= ? and smonth= ? and sdate= ?) or (cycle=1 and syear<=? and smonth=? ) or (cycle=2 and (syear<? or (syear=? and smonth<=?))) or (cycle=3 OR cycle=5 OR cycle=6 OR cycle=7 ))) or (isNormal=0 and ((cycle=0 and syear=? and smonth=? and sdate=?) or (cycle=1 and syear<=? and smonth=?) or (cycle=2 and (syear<=? or( syear=? and smonth<=?))))))and (sub_catid<5001 or sub_catid>5001) ",
                new String[]{"" + curLocalYear, "" + curLocalMonth, "" + curLocalDay, "" + curLocalYear,
                        "" + curLocalMonth, "" + curLocalYear, "" + curLocalYear, "" + curLocalMonth,
                        "" + curNongliYear, "" + curNongliMonth, "" + curNongliDay, "" + curNongliYear,
                        "" + curNongliMonth, "" + curNongliYear, "" + curNongliYear, "" + curNongliMonth},
                null, null, null);
    }

    public Cursor queryEventsByDateRange(int solarYear, int solarMonth, int lunarYear,
                                         int lunarMonth, int nextLunarYear, int nextLunarMonth) {
        // Binds 21 arguments: 7 solar, then 14 lunar. Lunar rows are checked against both
        // lunarYear/lunarMonth and nextLunarYear/nextLunarMonth. For solar rows, cycle above 1
        // covers every repeating kind; lunar rows only use cycles 0 to 2.
        return database.query("ecalendarTableData", EventColumns.fullColumns,
                "lineType>0 and flag<7 and ((isNormal=1 and ((cycle=0 and syear= ? and smonth= ?) or (cycle=1 and syear<=? and smonth=? ) or (cycle>1 and (syear<? or (syear=? and smonth<=?))))) or (isNormal=0 and ((cycle=0 and ((syear=? and smonth=?) or (syear=? and smonth=?))) or (cycle=1 and ((syear<=? and smonth=?) or (syear<=? and smonth=?))) or (cycle=2 and ((syear<? or (syear=? and smonth<=?)) or (syear<? or (syear=? and smonth<=?)))))))",
                new String[]{"" + solarYear, "" + solarMonth, "" + solarYear, "" + solarMonth, "" + solarYear,
                        "" + solarYear, "" + solarMonth, "" + lunarYear, "" + lunarMonth, "" + nextLunarYear,
                        "" + nextLunarMonth, "" + lunarYear, "" + lunarMonth, "" + nextLunarYear,
                        "" + nextLunarMonth, "" + lunarYear, "" + lunarYear, "" + lunarMonth,
                        "" + nextLunarYear, "" + nextLunarYear, "" + nextLunarMonth},
                null, null, null);
    }

    /**
     * The prefix always leaves out lineType 1 and sub_catid 8002. excludePresetHolidays also drops
     * 998 and 999, and includeFestivals false drops lineType 2. A catId of -2 means no group
     * filter; any other value goes straight into the SQL as an int.
     */
    public Cursor queryEventsByDateFiltered(int solarYear, int solarMonth, int lunarYear,
                                            int lunarMonth, int nextLunarYear, int nextLunarMonth, int catId,
                                            boolean includeFestivals, boolean excludePresetHolidays) {
        String where = "lineType!= 1 AND sub_catid!=8002 AND ";
        if (excludePresetHolidays) {
            where = "lineType!= 1 AND sub_catid!=8002 AND " + "sub_catid!=998 AND sub_catid!=999 AND ";
        }
        if (!includeFestivals) {
            where = where + "lineType!= 2 AND ";
        }
        if (catId != -2) {
            where = where + "catId=" + catId + " AND ";
        }
        return database.query("ecalendarTableData", EventColumns.fullColumns, where
                        + "lineType>0 and flag<7 and ((isNormal=1 and ((cycle=0 and syear= ? and smonth= ?) or (cycle=1 and syear<=? and smonth=? ) or (cycle>1 and (syear<? or (syear=? and smonth<=?))))) or (isNormal=0 and ((cycle=0 and ((syear=? and smonth=?) or (syear=? and smonth=?))) or (cycle=1 and ((syear<=? and smonth=?) or (syear<=? and smonth=?))) or (cycle=2 and ((syear<? or (syear=? and smonth<=?)) or (syear<? or (syear=? and smonth<=?)))))))",
                new String[]{"" + solarYear, "" + solarMonth, "" + solarYear, "" + solarMonth, "" + solarYear,
                        "" + solarYear, "" + solarMonth, "" + lunarYear, "" + lunarMonth, "" + nextLunarYear,
                        "" + nextLunarMonth, "" + lunarYear, "" + lunarMonth, "" + nextLunarYear,
                        "" + nextLunarMonth, "" + lunarYear, "" + lunarYear, "" + lunarMonth,
                        "" + nextLunarYear, "" + nextLunarYear, "" + nextLunarMonth},
                null, null, null);
    }

    public Cursor queryCycleEventsByDate(int curYearA, int curMonthA, int curYearB,
                                         int curMonthB, int curYearC, int curMonthC,
                                         int id) {
        // Non-repeating rows (cycle 0) are matched with values written straight into the SQL. A is
        // the solar month, and B and C are lunar months. Repeating rows are limited to lineType 8
        // and use the 15 bound arguments: 5 for A, then 10 for B and C.
        String params_2 = "(flag< 7 AND cycle=0 AND ((isNormal=1 AND syear= " + curYearA + " AND smonth= " + curMonthA
                + " ) OR (isNormal=0 AND ((syear=" + curYearB + " AND smonth=" + curMonthB + ") OR (syear="
                + curYearC + " AND smonth=" + curMonthC + "))))) OR ";
        String params = "";
        // An id of -2 means every group.
        if (id != -2) {
            params = "lineType!=2 AND lineType!= 1 AND sub_catid!=8002 AND catId=" + id + " AND ";
        } else {
            params = "lineType!=2 AND lineType!= 1 AND sub_catid!=8002 AND ";
        }
        return database.query("ecalendarTableData", EventColumns.fullColumns,
                params + "(" + params_2
                        + "(lineType=8 and flag<7 and ((isNormal=1 and ((cycle=1 and syear<=? and smonth=? ) or (cycle>1 and (syear<? or (syear=? and smonth<=?))))) or (isNormal=0 and ((cycle=1 and ((syear<=? and smonth=?) or (syear<=? and smonth=?))) or (cycle=2 and ((syear<? or (syear=? and smonth<=?)) or (syear<? or (syear=? and smonth<=?)))))))))",
                new String[]{"" + curYearA, "" + curMonthA, "" + curYearA, "" + curYearA, "" + curMonthA,
                        "" + curYearB, "" + curMonthB, "" + curYearC, "" + curMonthC, "" + curYearB,
                        "" + curYearB, "" + curMonthB, "" + curYearC, "" + curYearC, "" + curMonthC},
                null, null, null);
    }

    /**
     * Presets 998 and 999 are never returned as unsynced, and neither are rows with a NULL
     * sub_catid.
     */
    public Cursor queryUnsyncedEvents() {
        return database.query("ecalendarTableData", EventColumns.fullColumns,
                "isSyn=? AND sub_catid!=? AND sub_catid !=? ", new String[]{"0", "999", "998"}, null, null, null);
    }

    /**
     * 将服务器同步返回的一条记录写入本地
     *
     * @return 0、1 或 2，删除记录时为 2
     */
    public int applySyncItem(SyncItem item) {
        int result = 2;
        // A non-empty localId means the server is acknowledging a row uploaded from here. Only
        // sid, isSyn=1 and tx are written, and the result is 0.
        if (!TextUtils.isEmpty(item.localId)) {
            ContentValues values = new ContentValues();
            values.put("sid", item.sid);
            values.put("isSyn", 1);
            values.put("tx", item.tx);
            database.update("ecalendarTableData", values, "id=?", new String[]{item.localId});
            result = 0;
        } else if (item.action.equals("D")) {
            if (!item.type.equals("NOTE")) {
                refreshReminderBySid(item.sid, 2);
            }
            database.delete("ecalendarTableData", "sid like ?", new String[]{item.sid});
        } else {
            // Server add or modify. The result starts at 0, so an exception while parsing data
            // returns 0 and nothing is written. item.action and item.type must be non-null.
            result = 0;
            try {
                CalendarEvent event = new CalendarEvent();
                event.serverId = item.sid;
                event.syncState = 1;
                event.txTime = item.tx;
                if (item.action.equals("A")) {
                    event.flag = 5;
                } else {
                    event.flag = 6;
                }
                // A type not listed here leaves lineType as CalendarEvent sets it.
                if (item.type.equals("NOTE")) {
                    event.lineType = 1;
                } else if (item.type.equals("FESTIVAL")) {
                    event.lineType = 2;
                } else if (item.type.equals("EVENT")) {
                    event.lineType = 3;
                } else if (item.type.equals("TODO")) {
                    event.lineType = 4;
                } else if (item.type.equals("ALERT")) {
                    event.lineType = 5;
                } else if (item.type.equals("REC")) {
                    event.lineType = 8;
                }
                // A groupSid with no matching local group gives -1, the same catId used for events
                // outside any group.
                event.catId = findNoteBookGroupIdBySid(item.groupSid);
                ContentValues values = new ContentValues();
                values.put("sid", event.serverId);
                values.put("flag", event.flag);
                values.put("isSyn", event.syncState);
                values.put("tx", event.txTime);
                values.put("lineType", event.lineType);
                // With empty or null data, only the five sync columns (sid, flag, isSyn, tx,
                // lineType) are written. The result stays 0, so no reminder refresh follows.
                if (item.data != null && !item.data.equals("")) {
                    JSONObject object = new JSONObject(item.data);
                    event.title = object.has("title") ? object.getString("title") : "";
                    event.note = object.has("note") ? object.getString("note") : "";
                    event.isRing = object.has("isRing") ? object.getInt("isRing") : 0;
                    event.ring = object.has("ring") ? object.getString("ring") : "";
                    event.isNormal = object.has("isNormal") ? object.getInt("isNormal") : 0;
                    event.startYear = object.has("syear") ? object.getInt("syear") : 0;
                    event.startMonth = object.has("smonth") ? object.getInt("smonth") : 0;
                    event.startDate = object.has("sdate") ? object.getInt("sdate") : 0;
                    event.startHour = object.has("shour") ? object.getInt("shour") : 0;
                    event.startMinute = object.has("sminute") ? object.getInt("sminute") : 0;
                    Calendar c = Calendar.getInstance();
                    // Calendar months are 0-based. For example, syear 2024, smonth 3, sdate 15,
                    // 8:30 becomes 15 March 2024 08:30:00. MILLISECOND is not cleared and keeps
                    // the value from getInstance().
                    c.set(event.startYear, event.startMonth - 1, event.startDate, event.startHour, event.startMinute, 0);
                    event.timeMillis = c.getTimeInMillis();
                    event.notifyYear = object.has("nyear") ? object.getInt("nyear") : 0;
                    event.notifyMonth = object.has("nmonth") ? object.getInt("nmonth") : 0;
                    event.notifyDate = object.has("ndate") ? object.getInt("ndate") : 0;
                    event.notifyHour = object.has("nhour") ? object.getInt("nhour") : 0;
                    event.notifyMinute = object.has("nminute") ? object.getInt("nminute") : 0;
                    event.advance = object.has("advance") ? object.getLong("advance") : 0L;
                    event.cycle = object.has("cycle") ? object.getInt("cycle") : 0;
                    // The JSON key is "cycleWeek", while the column is "cycleweek".
                    event.cycleWeek = object.has("cycleWeek") ? object.getInt("cycleWeek") : 0;
                    event.otherData = object.has("otherData") ? object.getString("otherData") : "";
                    // optInt gives 0 when sub_catid is absent. optLong likewise gives 0 for
                    // update_time, which then falls back to the computed time.
                    event.subCatId = object.optInt("sub_catid");
                    event.data = object.has("data") ? object.getString("data") : "";
                    event.extraTime = object.optLong("update_time");
                    if (event.extraTime == 0L) {
                        event.extraTime = event.timeMillis;
                    }
                    values.put("title", event.title);
                    values.put("note", event.note);
                    values.put("catId", event.catId);
                    values.put("isRing", event.isRing);
                    values.put("ring", event.ring);
                    values.put("isNormal", event.isNormal);
                    values.put("syear", event.startYear);
                    values.put("smonth", event.startMonth);
                    values.put("sdate", event.startDate);
                    values.put("shour", event.startHour);
                    values.put("sminute", event.startMinute);
                    values.put("nyear", event.notifyYear);
                    values.put("nmonth", event.notifyMonth);
                    values.put("ndate", event.notifyDate);
                    values.put("nhour", event.notifyHour);
                    values.put("nminute", event.notifyMinute);
                    values.put("advance", event.advance);
                    values.put("cycle", event.cycle);
                    values.put("cycleweek", event.cycleWeek);
                    values.put("data", event.data);
                    values.put("otherData", event.otherData);
                    values.put("time", event.timeMillis);
                    values.put("sub_catid", event.subCatId);
                    values.put("update_time", event.extraTime);
                    result = 1;
                    notifyDataChanged();
                } else {
                    result = 0;
                }
                // The row is matched by sid with LIKE. When no row matches, the values are
                // inserted as a new row, and that insert path never refreshes a reminder.
                int update = database.update("ecalendarTableData", values, "sid like ?", new String[]{event.serverId});
                if (update <= 0) {
                    database.insert("ecalendarTableData", null, values);
                }
                // Only a row that already existed gets its reminder refreshed, and only when the
                // result is 1. A result of 0 makes refreshReminderBySid return at once.
                if (update > 0 && !item.type.equals("NOTE")) {
                    refreshReminderBySid(item.sid, result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * A state of 0 or an empty sid does nothing. Only the first row for the sid is used. With no
     * row, id becomes -1 and subCatId 0, so the notice path still runs, with id -1. sub_catid 5001
     * goes to AlarmsReceiver and every other value to NoticesReceiver.
     */
    private void refreshReminderBySid(String sid, int state) {
        if (state != 0 && !TextUtils.isEmpty(sid)) {
            Cursor cursor = database.query("ecalendarTableData", new String[]{"id", "sub_catid"}, "sid = ?",
                    new String[]{sid}, null, null, null);
            int id;
            int subCatId;
            if (cursor != null && cursor.moveToFirst()) {
                id = cursor.getInt(0);
                subCatId = cursor.getInt(1);
            } else {
                subCatId = 0;
                id = -1;
            }
            if (cursor != null) {
                cursor.close();
            }
            if (subCatId == 5001) {
                AppUtils.updateAlarm(appContext, id, true);
            } else {
                AppUtils.updateNotice(appContext, id);
            }
        }
    }

    public int deleteEventById(int id) {
        return deleteEvent(id);
    }

    public int deleteRecordById(int id) {
        return deleteEvent(id);
    }

    public long updateSyncStatus(int id, int flag, int isSyn) {
        return updateEventFlagsById(id, flag, isSyn);
    }

    public long insertRecord(CalendarEvent event) {
        return insertCalendarEvent(event);
    }

    public long insertEvent(CalendarEvent event) {
        return insertCalendarEvent(event);
    }

    public long insertNote(CalendarEvent event) {
        return insertCalendarEvent(event);
    }

    public long saveNoteRecord(CalendarEvent event) {
        return insertCalendarEvent(event);
    }

    public long updateNote(CalendarEvent event) {
        return updateCalendarEvent(event);
    }

    public Cursor queryNote(int id) {
        return queryEventById(id);
    }

    public Cursor queryUploadImages(String imagePath) {
        return queryUploadImage(imagePath);
    }

    public void insertMessage(String msgId, int msgTag, long createTime, int status, String data) {
        saveMyMessage(msgId, msgTag, createTime, status, data);
    }

    public Cursor queryMessages(int page, int unusedCount) {
        return queryMyMessagePage(page, unusedCount);
    }

    public void deleteMessage(int id) {
        deleteMyMessage(id);
    }

    public void markRead(int id) {
        markMyMessageSent(id);
    }

    public void markUnsynced(String msgId) {
        markMyMessageSentByMsgId(msgId);
    }

    /**
     * Number of records still waiting for upload (the rows queryEventsToUpload returns).
     */
    public int getUnsyncCount() {
        Cursor cursor = queryEventsToUpload();
        int count = 0;
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    public int getUnsyncedCount() {
        return getUnsyncCount();
    }

    /**
     * Rows of lineType 2 not deleted, for one festival type: -4 birthdays (1003), -5 anniversaries
     * (1004), -6 countdowns (1005), -7 holidays (999); any other value is the sub_catid itself.
     * Columns: id, sid, title, note, catId, isNormal, syear, smonth, sdate, cycle, cycleweek,
     * sub_catid.
     */
    public Cursor queryEvents(int type) {
        int subCatId;
        switch (type) {
            case -4:
                subCatId = 1003;
                break;
            case -5:
                subCatId = 1004;
                break;
            case -6:
                subCatId = 1005;
                break;
            case -7:
                subCatId = 999;
                break;
            default:
                subCatId = type;
        }
        return database.query("ecalendarTableData", new String[]{"id", "sid", "title", "note", "catId",
                        "isNormal", "syear", "smonth", "sdate", "cycle", "cycleweek", "sub_catid"},
                "flag!=? AND lineType=? AND sub_catid=?", new String[]{"7", "2", "" + subCatId}, null, null, null);
    }

    /**
     * The weather cities in list order (located city first). Columns: id, cityName, IdKey.
     */
    public synchronized Cursor queryCities() {
        return database.query("EcalendarWeatherCache", new String[]{"id", "cityName", "IdKey"},
                null, null, null, null, "location DESC");
    }

    /**
     * After a group sync: removes groups that were synced before but are no longer on the server
     * (still isSyn 0 with a sid after markNoteBookGroupsUnsynced and the merge), and deleted groups
     * whose deletion has been synced.
     */
    public void deleteSyncedNoteBookGroups() {
        database.delete("ecalendarNoteBookGroup",
                "(isSyn=? AND sid IS NOT NULL AND sid!=?) OR (flag=? AND isSyn=?)",
                new String[]{"0", "", "7", "1"});
    }

    /**
     * Applies one item of a sync response. An item carrying the local id (uuid) answers an upload:
     * a delete removes the local row, otherwise the row gets the server id and tx and is marked
     * synced. Any other item comes from the server: a delete removes the rows with that server id,
     * otherwise its content is saved (saveEvent keeps a local copy that is newer).
     */
    public void syncEvent(ActivityItem item) {
        String action = item.action == null ? "" : item.action;
        if (!TextUtils.isEmpty(item.uuid)) {
            int localId;
            try {
                localId = Integer.parseInt(item.uuid.trim());
            } catch (NumberFormatException e) {
                localId = -1;
            }
            if (localId > 0) {
                if ("D".equals(action)) {
                    database.delete("ecalendarTableData", "id=?", new String[]{"" + localId});
                } else {
                    ContentValues values = new ContentValues();
                    values.put("sid", item.entryId);
                    values.put("tx", item.txTime);
                    values.put("isSyn", 1);
                    database.update("ecalendarTableData", values, "id=?", new String[]{"" + localId});
                }
                return;
            }
        }
        if ("D".equals(action)) {
            database.delete("ecalendarTableData", "sid=?", new String[]{item.entryId});
            return;
        }
        if (TextUtils.isEmpty(item.content)) {
            return;
        }
        try {
            JSONObject c = new JSONObject(item.content);
            CalendarEvent event = new CalendarEvent();
            event.serverId = item.entryId;
            event.txTime = item.txTime;
            event.syncState = 1;
            event.flag = "E".equals(action) ? 6 : 5;
            event.lineType = lineTypeOf(item.type);
            event.title = c.optString("title");
            event.note = c.optString("note");
            String catSid = c.optString("catId", item.catId);
            event.catId = TextUtils.isEmpty(catSid) ? -1 : findNoteBookGroupIdBySid(catSid);
            event.isRing = c.optInt("isRing");
            event.ring = c.optString("ring");
            event.isNormal = c.optInt("isNormal", 1);
            event.startYear = c.optInt("syear");
            event.startMonth = c.optInt("smonth");
            event.startDate = c.optInt("sdate");
            event.startHour = c.optInt("shour");
            event.startMinute = c.optInt("sminute");
            Calendar cal = Calendar.getInstance();
            cal.set(event.startYear, event.startMonth - 1, event.startDate, event.startHour, event.startMinute, 0);
            event.timeMillis = cal.getTimeInMillis();
            event.notifyYear = c.optInt("nyear");
            event.notifyMonth = c.optInt("nmonth");
            event.notifyDate = c.optInt("ndate");
            event.notifyHour = c.optInt("nhour");
            event.notifyMinute = c.optInt("nminute");
            event.advance = c.optLong("advance");
            event.cycle = c.optInt("cycle");
            event.cycleWeek = c.optInt("cycleWeek");
            event.data = c.optString("data");
            event.otherData = c.optString("otherData");
            event.subCatId = c.optInt("sub_catid");
            event.formatVersionCode = c.optInt("format_versioncode", item.formatVersionCode);
            saveEvent(event);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Content types of the sync protocol to lineType. */
    private static int lineTypeOf(String type) {
        if ("FESTIVAL".equals(type)) return 2;
        if ("EVENT".equals(type)) return 3;
        if ("TODO".equals(type)) return 4;
        if ("ALERT".equals(type)) return 5;
        if ("REC".equals(type)) return 8;
        return 1;
    }

    public Cursor queryEventDataByIds(String _idList) {
        String[] ids = _idList.split(",");
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            ids[i] = ids[i].trim();
            marks.append(i == 0 ? "?" : ",?");
        }
        return database.query("ecalendarTableData", new String[]{"id", "data"}, "id in(" + marks + ")",
                ids, null, null, null);
    }

    /**
     * cursor 没有关闭
     */
    public Cursor queryEventsByTitleAndTime(String title, int sYear,
                                            int sMonth, int sDate, int sHour, int sMinute, String data) {
        return database.query("ecalendarTableData", EventColumns.fullColumns,
                "title like ? and syear=? and smonth=? and sdate=? and shour=? and sminute=? and data like ? ",
                new String[]{title, "" + sYear, "" + sMonth, "" + sDate, "" + sHour, "" + sMinute, data},
                null, null, null);
    }

    /**
     * flag below 8 counts flag 7 rows too. (sub_catid>999 OR sub_catid<998) leaves out 998, 999
     * and NULL.
     */
    public int countUnsyncedEvents() {
        Cursor cursor = database.query("ecalendarTableData", new String[]{"id"},
                "lineType>0 AND (sub_catid>999 OR sub_catid<998) AND isSyn=0 AND flag<8 ",
                null, null, null, null);
        int result = cursor.getCount();
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }


    /**
     * These wrap the shared connection. Every beginTransaction needs a matching endTransaction,
     * and without setTransactionSuccessful first, endTransaction rolls the work back.
     */
    public void beginTransaction() {
        database.beginTransaction();
    }

    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    public void endTransaction() {
        database.endTransaction();
    }

    /**
     * setChanged is needed because Observable.notifyObservers does nothing unless the changed flag
     * is set. Observers run synchronously on the calling thread with the argument "changed", and
     * the flag is cleared afterwards.
     */
    public void notifyDataChanged() {
        instance.setChanged();
        instance.notifyObservers("changed");
    }

    public Cursor queryFixedEvents() {
        return database.query("ecalendarTableData", EventColumns.fullColumns, "sub_catid=?",
                new String[]{"5001"}, null, null, null);
    }

    public long updateEventOtherData(int id, String data) {
        ContentValues values = new ContentValues();
        values.put("otherData", data);
        return database.update("ecalendarTableData", values, "id=?", new String[]{"" + id});
    }

    public long updateEventOtherDataBySid(String sid, String data) {
        ContentValues values = new ContentValues();
        values.put("otherData", data);
        return database.update("ecalendarTableData", values, "sid=?", new String[]{"" + sid});
    }

    /**
     * Reads otherData, passes it through CalendarEvent.putAttribute and writes the result back.
     * When the row is missing, "" is written to no row and 0 is returned.
     */
    public long rewriteEventOtherData(int id) {
        Cursor cursor = database.query("ecalendarTableData", new String[]{"otherData"}, "id=?",
                new String[]{"" + id}, null, null, null);
        String otherDataJson = "";
        if (cursor != null && cursor.moveToFirst()) {
            otherDataJson = CalendarEvent.putAttribute("0", cursor.getString(0), 0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return updateEventOtherData(id, otherDataJson);
    }

    public long updateEventFlagsById(int id, int flag, int isSyn) {
        ContentValues values = new ContentValues();
        values.put("flag", flag);
        values.put("isSyn", isSyn);
        return database.update("ecalendarTableData", values, "id=?", new String[]{"" + id});
    }

    public Cursor queryEventsByNextDate(int curLocalYear, int curLocalMonth, int curLocalDay,
                                        int curNongliYear, int curNongliMonth, int curNongliDay, boolean excludeAlarms) {
        StringBuffer buffer = new StringBuffer();
        // Matches on the notify fields (nyear, nmonth, ndate), except cycles 3, 5, 6 and 7, which
        // use the start year and month. flag below 8 lets flag 7 rows through. Repeating solar
        // rows with ndate above 28 and lunar rows with ndate 30 come back for every day, so the
        // exact day is not checked here. Binds 25 arguments: 13 solar, then 12 lunar.
        buffer.append("(").append("lineType>1 AND flag<8 AND ")
                .append(excludeAlarms ? "(sub_catid<5001 OR sub_catid>5001) AND " : "")
                .append("((")
                .append("isNormal=1 AND ((cycle=0 AND nyear= ? AND nmonth= ? AND ndate= ?) OR (cycle=1 AND nyear<= ? AND nmonth= ? AND ((ndate<=28 AND ndate= ? ) OR ndate>28)) OR ((cycle=2 OR cycle=4) AND (nyear< ? OR (nyear= ? AND nmonth<= ? ))AND ((ndate<=28 AND ndate= ? ) OR ndate>28)) OR ((cycle=3 OR cycle=5 OR cycle=6 OR cycle=7  ) and (syear< ? or ( syear= ? and smonth<= ?))))")
                .append(") OR (")
                .append("isNormal=0 AND ((cycle=0 AND nyear= ? AND nmonth= ? AND ndate= ?) OR (cycle=1 AND nyear<= ? AND nmonth= ? AND ((ndate= ? AND ndate<30) OR ndate=30)) OR (cycle=2 AND ( nyear<? OR (nyear= ? AND nmonth<= ?)) AND ((ndate= ? AND ndate<30) OR ndate=30)) OR (cycle=3 AND nyear<= ? AND nmonth<= ?))")
                .append("))").append(")");

        return database.query("ecalendarTableData", EventColumns.fullColumns, buffer.toString(),
                new String[]{"" + curLocalYear, "" + curLocalMonth, "" + curLocalDay, "" + curLocalYear,
                        "" + curLocalMonth, "" + curLocalDay, "" + curLocalYear, "" + curLocalYear,
                        "" + curLocalMonth, "" + curLocalDay, "" + curLocalYear, "" + curLocalYear,
                        "" + curLocalMonth, "" + curNongliYear, "" + curNongliMonth, "" + curNongliDay,
                        "" + curNongliYear, "" + curNongliMonth, "" + curNongliDay, "" + curNongliYear,
                        "" + curNongliYear, "" + curNongliMonth, "" + curNongliDay, "" + curNongliYear,
                        "" + curNongliMonth},
                null, null, null);
    }

    public Cursor queryEventsByNextDateRange(int curLocalYear, int curLocalMonth, int curLocalDay,
                                             int curNongliYear, int curNongliMonth, int curNongliDay, boolean excludeAlarms) {
        StringBuffer buffer = new StringBuffer();
        // Same shape as queryEventsByNextDate but on the start fields and with flag below 7, so
        // flag 7 rows are left out.
        buffer.append("(").append("lineType>1 and flag<7 and")
                .append(excludeAlarms ? "(sub_catid<5001 OR sub_catid>5001) and " : "")
                .append("(")
                .append("isNormal=1 and ((cycle=0 and syear= ? and smonth= ? and sdate= ?) OR (cycle=1 and syear<= ? and smonth= ? and ((sdate<=28 and sdate= ? ) OR sdate>28)) OR ((cycle=2 OR cycle=4) and (syear< ? or (syear= ? and smonth<= ? ))and ((sdate<=28 and sdate= ? ) OR sdate>28)) OR ((cycle=3 OR cycle=5 OR cycle=6 OR cycle=7  ) and (syear< ? or ( syear= ? and smonth<= ?))))")
                .append(" or ")
                .append("isNormal=0 and ((cycle=0 and syear= ? and smonth= ? and sdate= ?) or (cycle=1 and syear<= ? and smonth= ? and ((sdate= ? and sdate<30) or sdate=30)) or (cycle=2 and ( syear<? or (syear= ? and smonth<= ?)) and ((sdate= ? and sdate<30) or sdate=30)) or (cycle=3 and syear<= ? and smonth<= ?))")
                .append(")").append(")");

        return database.query("ecalendarTableData", EventColumns.fullColumns, buffer.toString(),
                new String[]{"" + curLocalYear, "" + curLocalMonth, "" + curLocalDay, "" + curLocalYear,
                        "" + curLocalMonth, "" + curLocalDay, "" + curLocalYear, "" + curLocalYear,
                        "" + curLocalMonth, "" + curLocalDay, "" + curLocalYear, "" + curLocalYear,
                        "" + curLocalMonth, "" + curNongliYear, "" + curNongliMonth, "" + curNongliDay,
                        "" + curNongliYear, "" + curNongliMonth, "" + curNongliDay, "" + curNongliYear,
                        "" + curNongliYear, "" + curNongliMonth, "" + curNongliDay, "" + curNongliYear,
                        "" + curNongliMonth},
                null, null, null);

    }

    /**
     * The search text is wrapped in '%' on both sides, so '%' and '_' typed by the user act as
     * wildcards. Type -1 searches everything, without lineType 1 when notes are hidden, and an
     * empty text then drops the text filter. The other types always apply the text filter, where
     * an empty string matches any non-NULL title or note. An unknown type returns null.
     */
    public Cursor searchEvents(String searchStr, int loadPage, int type) {
        Cursor cursor = null;
        int number = (loadPage - 1) * 20;
        if (number < 0)
            number = 0;
        if (type == -1) {
            if (AppUtils.isNoteHidden(ApplicationManager.appContext)) {
                if (!TextUtils.isEmpty(searchStr)) {
                    cursor = database.query("ecalendarTableData", EventColumns.fullColumns,
                            "flag!=7 and (title like ? or note like ?) and lineType!=1",
                            new String[]{"%" + searchStr + "%", "%" + searchStr + "%"}, null, null,
                            "time desc", loadPage >= 1 ? number + ",20" : null);
                } else {
                    cursor = database.query("ecalendarTableData", EventColumns.fullColumns,
                            "flag!=7 and lineType!=1", null, null, null, "time desc",
                            loadPage >= 1 ? number + ",20" : null);
                }
            } else {
                if (!TextUtils.isEmpty(searchStr)) {
                    cursor = database.query("ecalendarTableData", EventColumns.fullColumns,
                            "flag!=7 and (title like ? or note like ?)",
                            new String[]{"%" + searchStr + "%", "%" + searchStr + "%"}, null, null,
                            "time desc", loadPage >= 1 ? number + ",20" : null);
                } else {
                    cursor = database.query("ecalendarTableData", EventColumns.fullColumns, "flag!=7 ",
                            null, null, null, "time desc", loadPage >= 1 ? number + ",20" : null);
                }
            }
        } else if (type == 0) {
            cursor = database.query("ecalendarTableData", EventColumns.fullColumns,
                    "flag!=7 and (title like ? or note like ?) and sub_catid = ?",
                    new String[]{"%" + searchStr + "%", "%" + searchStr + "%", "4001"}, null, null,
                    "time desc", loadPage >= 1 ? number + ",20" : null);
        } else if (type == 1) {
            cursor = database.query("ecalendarTableData", EventColumns.fullColumns,
                    "flag!=7 and (title like ? or note like ?) and (lineType = ? or lineType = ? ) and sub_catid != ? ",
                    new String[]{"%" + searchStr + "%", "%" + searchStr + "%", "3", "8", "5001"}, null, null,
                    "time desc", loadPage >= 1 ? number + ",20" : null);
        } else if (type == 2) {
            cursor = database.query("ecalendarTableData", EventColumns.fullColumns,
                    "flag!=7 and (title like ? or note like ?) and (sub_catid = ? or lineType = ? )",
                    new String[]{"%" + searchStr + "%", "%" + searchStr + "%", "8002", "1"}, null, null,
                    "time desc", loadPage >= 1 ? number + ",20" : null);
        } else if (type == 4) {
            cursor = database.query("ecalendarTableData", EventColumns.fullColumns,
                    "flag!=7 and (title like ? or note like ?) and sub_catid = ?",
                    new String[]{"%" + searchStr + "%", "%" + searchStr + "%", "5001"}, null, null,
                    "time desc", loadPage >= 1 ? number + ",20" : null);
        } else if (type == 5) {
            cursor = database.query("ecalendarTableData", EventColumns.fullColumns,
                    "flag!=7 and (title like ? or note like ?) and lineType = ? and ( sub_catid = ? or sub_catid = ? or sub_catid = ? )",
                    new String[]{"%" + searchStr + "%", "%" + searchStr + "%", "2", "1003", "1004", "1005"}, null,
                    null, "time desc", loadPage >= 1 ? number + ",20" : null);
        }
        return cursor;

    }

    /**
     * cursor 没有关闭
     */
    public Cursor queryEventsByCategoryPage(int lineTypeA, int lineTypeB, int page) {
        Cursor cursor = null;
        int number = (page - 1) * 20;
        if (number < 0)
            number = 0;
        // With only lineTypeA set, it filters on that one lineType. With both set, it also
        // requires sub_catid above 999. Otherwise it returns every unsynced row. The paging is the
        // same as in queryEventPage.
        if (lineTypeA != -1 && lineTypeB == -1) {
            cursor = database.query("ecalendarTableData", EventColumns.fullColumns, "isSyn=0 and lineType=?", new String[]{"" + lineTypeA}, null, null, "time desc", page >= 1 ? number + ",20" : null);
        } else if (lineTypeA != -1 && lineTypeB != -1) {
            cursor = database.query("ecalendarTableData", EventColumns.fullColumns, "isSyn=0 and (lineType=? or lineType=?) AND sub_catid>999", new String[]{"" + lineTypeA, "" + lineTypeB}, null, null, "time desc", page >= 1 ? number + ",20" : null);
        } else {
            cursor = database.query("ecalendarTableData", EventColumns.fullColumns, "isSyn=0 ", null, null, null, "time desc", page >= 1 ? number + ",20" : null);
        }
        return cursor;

    }

    public void insertUploadImage(UploadImageBean image) {
        ContentValues values = new ContentValues();
        values.put("imagepath", image.imagePath);
        values.put("flag", image.flag);
        values.put("neturl", image.netUrl);
        values.put("size", image.size);
        values.put("media_id", image.mediaId);
        database.insert("UploadImage", null, values);
    }

    public Cursor queryUploadImage(String imagePath) {
        return database.query("UploadImage", UploadImageColumns.columns, "imagepath like ?",
                new String[]{imagePath}, null, null, null, null);
    }

    public Cursor queryNoteBookGroupsToUpload() {
        return database.query("ecalendarNoteBookGroup", NoteBookGroupColumns.columns, "isSyn=?",
                new String[]{"0"}, null, null, null);
    }

    public Cursor queryEventsToUpload() {
        return database.query("ecalendarTableData", EventColumns.fullColumns,
                "( lineType != ? AND isSyn = ? ) OR ( lineType = ? AND isSyn = ? )",
                new String[]{"1", "0", "1", "0"}, null, null, null);
    }

    /**
     * Each call appends a row. queryBackupData returns them oldest first, matching uid with LIKE,
     * while deleteBackupData uses '='.
     */
    public void saveBackupData(String uid, boolean isGroup, String data) {
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("is_group", isGroup ? 1 : 0);
        values.put("data", data);
        values.put("time", System.currentTimeMillis());
        database.insert("ecalendarBackupDataTable", null, values);
    }

    public Cursor queryBackupData(String uid) {
        return database.query("ecalendarBackupDataTable", BackupDataColumns.columns, "uid LIKE ?",
                new String[]{uid}, null, null, "time ASC");
    }

    public void deleteBackupData(String uid) {
        database.delete("ecalendarBackupDataTable", "uid=?", new String[]{uid});
    }

    public int insertNoteBookGroupIfAbsent(Label label) {
        ContentValues values = new ContentValues();
        values.put("sid", label.sid);
        values.put("flag", label.flag);
        values.put("isSyn", label.isSync);
        values.put("labelName", label.labelName);
        values.put("image", label.image);
        values.put("time", label.time);
        // Returns the new row id, or -1 when a group with this sid already exists or the insert
        // fails. An empty sid always inserts.
        return TextUtils.isEmpty(label.sid) ? (int) database.insert("ecalendarNoteBookGroup", null, values)
                : findNoteBookGroupIdBySid(label.sid) <= 0 ? (int) database.insert("ecalendarNoteBookGroup", null, values) : -1;
    }

    public void saveEvent(CalendarEvent tempEventData) {
        ContentValues values = new ContentValues();
        values.put("sid", tempEventData.serverId);
        values.put("flag", tempEventData.flag);
        values.put("isSyn", tempEventData.syncState);
        values.put("tx", tempEventData.txTime);
        values.put("lineType", tempEventData.lineType);
        values.put("title", tempEventData.title);
        values.put("note", tempEventData.note);
        values.put("catId", tempEventData.catId);
        values.put("isRing", tempEventData.isRing);
        values.put("ring", tempEventData.ring);
        values.put("isNormal", tempEventData.isNormal);
        values.put("syear", tempEventData.startYear);
        values.put("smonth", tempEventData.startMonth);
        values.put("sdate", tempEventData.startDate);
        values.put("shour", tempEventData.startHour);
        values.put("sminute", tempEventData.startMinute);
        values.put("nyear", tempEventData.notifyYear);
        values.put("nmonth", tempEventData.notifyMonth);
        values.put("ndate", tempEventData.notifyDate);
        values.put("nhour", tempEventData.notifyHour);
        values.put("nminute", tempEventData.notifyMinute);
        values.put("advance", tempEventData.advance);
        values.put("cycle", tempEventData.cycle);
        values.put("cycleweek", tempEventData.cycleWeek);
        values.put("data", tempEventData.data);
        values.put("otherData", tempEventData.otherData);
        values.put("time", tempEventData.timeMillis);
        values.put("sub_catid", tempEventData.subCatId);

        // Rows without a server id are always inserted, so two calls with an empty serverId store
        // two rows.
        if (TextUtils.isEmpty(tempEventData.serverId)) {
            database.insert("ecalendarTableData", null, values);
        } else {
            Cursor cursor = database.query("ecalendarTableData", new String[]{"id"}, "sid=?",
                    new String[]{tempEventData.serverId}, null, null, null);
            int _ID = -1;
            if (cursor != null) {
                // When no row has this sid, the insert result becomes _ID. A failed insert returns
                // -1 and, like a null cursor, falls through to the conditional update below.
                // update_time is not written on either path.
                if (cursor.getCount() <= 0) {
                    _ID = (int) database.insert("ecalendarTableData", null, values);
                }
                cursor.close();
            }
            // only overwrite when the local copy is not newer
            if (_ID < 0) {
                database.update("ecalendarTableData", values, "sid=? AND tx<=?",
                        new String[]{tempEventData.serverId, String.valueOf(tempEventData.txTime)});
            }

        }

    }

    /**
     * Matches the text "isDone":0 inside data, so it relies on data being written with no space
     * after the colon. -2 means all groups.
     */
    public Cursor queryUndoneTaskEvents(int catId) {
        if (catId == -2) {
            return database.query("ecalendarTableData", EventColumns.fullColumns,
                    "sub_catid=? AND flag !=7 AND data LIKE ? ",
                    new String[]{"4001", "%\"isDone\":0%"}, null, null, "");
        } else {
            return database.query("ecalendarTableData", EventColumns.fullColumns,
                    "catId=? AND sub_catid=? AND flag !=7 AND data LIKE ? ",
                    new String[]{"" + catId, "4001", "%\"isDone\":0%"}, null, null, null);
        }
    }

    public Cursor queryEventsByCategory(int subCatId) {
        return database.query("ecalendarTableData", EventColumns.fullColumns,
                "sub_catid =? AND flag != ? AND sub_catid != ? AND sub_catid != ? ",
                new String[]{"" + subCatId, "7", "999", "998"}, null, null, "time DESC");
    }

    /**
     * cursor 没有关闭
     */
    public Cursor queryAdEvents(int id) {
        return database.query("ecalendarTableDataAd", AdEventColumns.columns, "id=? and flag<>?",
                new String[]{"" + id, "7"}, null, null, null);
    }

    /**
     * cursor 没有关闭
     */
    public Cursor queryAdEventById(int _id) {
        return database.query("ecalendarTableDataAd", AdEventColumns.columns, "id=?",
                new String[]{"" + _id}, null, null, null);
    }

    /**
     * cursor 没有关闭
     */
    public Cursor queryAdEventsByNextDate(int curLocalYear, int curLocalMonth, int curLocalDay,
                                          int curNongliYear, int curNongliMonth, int curNongliDay, boolean excludeAlarms) {
        // Ad-table copy of queryEventsByNextDate. Here excludeAlarms tests catId, not sub_catid.
        StringBuffer buffer = new StringBuffer();
        buffer.append("(").append("lineType>1 AND flag<8 AND ")
                .append(excludeAlarms ? "(catId<5001 OR catId>5001) AND " : "")
                .append("(")
                .append("isNormal=1 AND ((cycle=0 AND nyear= ? AND nmonth= ? AND ndate= ?) OR (cycle=1 AND nyear<= ? AND nmonth= ? AND ((ndate<=28 AND ndate= ? ) OR ndate>28)) OR ((cycle=2 OR cycle=4) AND (nyear< ? OR (nyear= ? AND nmonth<= ? ))AND ((ndate<=28 AND ndate= ? ) OR ndate>28)) OR ((cycle=3 OR cycle=5 OR cycle=6 OR cycle=7  ) and (syear< ? or ( syear= ? and smonth<= ?))))")
                .append(" OR ")
                .append("isNormal=0 AND ((cycle=0 AND nyear= ? AND nmonth= ? AND ndate= ?) OR (cycle=1 AND nyear<= ? AND nmonth= ? AND ((ndate= ? AND ndate<30) OR ndate=30)) OR (cycle=2 AND ( nyear<? OR (nyear= ? AND nmonth<= ?)) AND ((ndate= ? AND ndate<30) OR ndate=30)) OR (cycle=3 AND nyear<= ? AND nmonth<= ?))")
                .append(")").append(")");
        return database.query("ecalendarTableDataAd", AdEventColumns.columns, buffer.toString(),
                new String[]{"" + curLocalYear, "" + curLocalMonth, "" + curLocalDay, "" + curLocalYear,
                        "" + curLocalMonth, "" + curLocalDay, "" + curLocalYear, "" + curLocalYear,
                        "" + curLocalMonth, "" + curLocalDay, "" + curLocalYear, "" + curLocalYear,
                        "" + curLocalMonth, "" + curNongliYear, "" + curNongliMonth, "" + curNongliDay,
                        "" + curNongliYear, "" + curNongliMonth, "" + curNongliDay, "" + curNongliYear,
                        "" + curNongliYear, "" + curNongliMonth, "" + curNongliDay, "" + curNongliYear,
                        "" + curNongliMonth},
                null, null, null);
    }

    public long updateAdEventFlags(int id, int flag, int isSyn, int isRing) {
        ContentValues values = new ContentValues();
        values.put("flag", flag);
        values.put("isSyn", isSyn);
        values.put("isRing", isRing);
        return database.update("ecalendarTableDataAd", values, "id=?", new String[]{"" + id});
    }

    /**
     * cursor 没有关闭
     */
    public Cursor queryAdEventsByDate(int solarYear, int solarMonth, int lunarYear,
                                      int lunarMonth, int nextLunarYear, int nextLunarMonth) {
        return database.query("ecalendarTableDataAd", AdEventColumns.columns,
                "lineType>0 and flag<7 and ((isNormal=1 and ((cycle=0 and syear= ? and smonth= ?) or (cycle=1 and syear<=? and smonth=? ) or (cycle>1 and (syear<? or(syear=? and smonth<=?))))) or (isNormal=0 and ((cycle=0 and ((syear=? and smonth=?) or (syear=? and smonth=?))) or (cycle=1 and ((syear<=? and smonth=?) or (syear<=? and smonth=?))) or (cycle=2 and ((syear<? or (syear=? and smonth<=?)) or (syear<? or (syear=? and smonth<=?)))))))",
                new String[]{"" + solarYear, "" + solarMonth, "" + solarYear, "" + solarMonth, "" + solarYear,
                        "" + solarYear, "" + solarMonth, "" + lunarYear, "" + lunarMonth, "" + nextLunarYear,
                        "" + nextLunarMonth, "" + lunarYear, "" + lunarMonth, "" + nextLunarYear,
                        "" + nextLunarMonth, "" + lunarYear, "" + lunarYear, "" + lunarMonth,
                        "" + nextLunarYear, "" + nextLunarYear, "" + nextLunarMonth},
                null, null, null);
    }

    public long insertAdEvent(CalendarEvent tempAdData, long ad_id, String startTime, String stopTime, int version) {
        long insertId = 0;
        ContentValues values = new ContentValues();
        // ad rows use ids offset by 10000
        values.put("id", 10000L + ad_id);
        values.put("sid", tempAdData.serverId);
        values.put("flag", tempAdData.flag);
        values.put("isSyn", tempAdData.syncState);
        values.put("tx", tempAdData.txTime);
        values.put("lineType", tempAdData.lineType);
        values.put("title", tempAdData.title);
        values.put("note", tempAdData.note);
        values.put("catId", tempAdData.catId);
        values.put("ring", tempAdData.ring);
        values.put("isNormal", tempAdData.isNormal);
        values.put("syear", tempAdData.startYear);
        values.put("smonth", tempAdData.startMonth);
        values.put("sdate", tempAdData.startDate);
        values.put("shour", tempAdData.startHour);
        values.put("sminute", tempAdData.startMinute);
        values.put("nyear", tempAdData.notifyYear);
        values.put("nmonth", tempAdData.notifyMonth);
        values.put("ndate", tempAdData.notifyDate);
        values.put("nhour", tempAdData.notifyHour);
        values.put("nminute", tempAdData.notifyMinute);
        values.put("advance", tempAdData.advance);
        values.put("cycle", tempAdData.cycle);
        values.put("cycleweek", tempAdData.cycleWeek);
        values.put("data", tempAdData.data);
        values.put("otherData", tempAdData.otherData);
        values.put("time", tempAdData.timeMillis);
        values.put("ad_id", ad_id);
        values.put("startTime", startTime);
        values.put("stopTime", stopTime);
        values.put("adVersion", version);
        values.put("sub_catid", tempAdData.subCatId);

        notifyDataChanged();
        // Upsert keyed by ad_id. The row id is always 10000 + ad_id, so ad_id 25 is stored and
        // returned as 10025. isRing is added only for the insert, so an update keeps the isRing
        // already stored.
        int result = database.update("ecalendarTableDataAd", values, "ad_id LIKE ? ", new String[]{"" + ad_id});

        if (result <= 0) {
            values.put("isRing", tempAdData.isRing);
            insertId = database.insert("ecalendarTableDataAd", null, values);
        } else {
            insertId = 10000L + ad_id;
        }
        return insertId;
    }

    /**
     * Reminders for today's ad rows are pushed first. Then every row with stopTime above 0 gets
     * flag 7, and rows whose stopTime is before now, including 0, are deleted.
     * queryAdEventsByNextDate accepts flag below 8, so flag 7 rows still count there.
     */
    public void refreshAdEvents() {
        notifyTodayEvents(appContext);

        ContentValues values = new ContentValues();
        values.put("flag", 7);
        database.update("ecalendarTableDataAd", values, "stopTime > ? ", new String[]{"0"});

        long now = System.currentTimeMillis();
        database.delete("ecalendarTableDataAd", "stopTime < ? ", new String[]{"" + now});
    }

    private void notifyTodayEvents(Context context) {
        Calendar c = Calendar.getInstance();
        int curLocalYear = c.get(Calendar.YEAR);
        int curLocalMonth = c.get(Calendar.MONTH) + 1;
        int curLocalDay = c.get(Calendar.DAY_OF_MONTH);

        CnNongLiManager mCnNongLiManager = new CnNongLiManager();
        // The converter is given a 1-based month. Indexes 0, 1 and 2 of the result are the lunar
        // year, month and day.
        long[] nongliCalendar = mCnNongLiManager.calGongliToNongli(curLocalYear, curLocalMonth,
                curLocalDay);
        int curNongliYear = (int) nongliCalendar[0];
        int curNongliMonth = (int) nongliCalendar[1];
        long curNongliDay = nongliCalendar[2];

        try {
            Cursor cursor = CalendarDbManager.getInstance(context)
                    .queryAdEventsByNextDate(curLocalYear, curLocalMonth, curLocalDay, curNongliYear, curNongliMonth, (int) curNongliDay, false);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // These indexes follow AdEventColumns: 0 is id and 8 is catId. In the ad table
                    // the alarm test uses catId 5001, matching excludeAlarms in
                    // queryAdEventsByNextDate.
                    int _id = cursor.getInt(0);
                    int catId = cursor.getInt(8);
                    NotificationHelper.getInstance().cancelNotification(context, AppUtils.getNoticeKey(context, _id, 1));
                    if (catId == 5001) {
                        AppUtils.updateAlarm(context, _id, true);
                    } else {
                        AppUtils.updateNotice(context, _id);
                    }
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call inserts all eight rows again, with empty content. moreTools has no unique column,
     * so repeated calls add duplicates.
     */
    public void initDefaultMoreTools() {
        ArrayList<AdDexBean> data = new ArrayList<AdDexBean>();

        data.add(new AdDexBean(-10, 1, -10, 1, 1, 1));
        data.add(new AdDexBean(-9, 1, -9, 1, 1, 1));
        data.add(new AdDexBean(-8, 1, -8, 1, 1, 1));
        data.add(new AdDexBean(-7, 1, -7, 1, 1, 1));
        data.add(new AdDexBean(-6, 1, -6, 0, 1, 1));
        data.add(new AdDexBean(-5, 1, -5, 0, 1, 1));
        data.add(new AdDexBean(-4, 1, -4, 0, 1, 1));
        data.add(new AdDexBean(-2, 1, -2, 0, 1, 1));


        for (int i = 0; i < data.size(); i++) {
            insertMoreTool(data.get(i).id
                    , ""
                    , data.get(i).local
                    , data.get(i).sequence
                    , data.get(i).flag
                    , data.get(i).change
                    , data.get(i).show);
        }
    }

    public long insertMoreTool(int ad_id, String content, int isLocal, int sequence, int flag, int change, int show) {
        ContentValues values = new ContentValues();

        values.put("ad_id", ad_id);
        values.put("content", content);
        values.put("date", System.currentTimeMillis());

        values.put("isLocal", isLocal);
        values.put("sequence", sequence);
        values.put("flag", flag);
        values.put("change", change);
        values.put("show", show);
        return database.insert("moreTools", null, values);
    }

    public void saveMessage(String msgUUID,
                            int isread,
                            int msgType,
                            int pushType,
                            String dataStr,
                            String pushStime,
                            String pushEtime,
                            String msgId,
                            int isNotice, int tag,
                            String taskId
    ) {
        // Tries the update first and inserts only when no row changed. updateMessage matches only
        // rows with is_notice below 1, so once a uuid is marked noticed, saving it again inserts a
        // second row with the same uuid.
        long count = updateMessage(msgUUID, isread, pushStime, pushEtime, msgId, isNotice, tag, taskId);
        if (count <= 0) {
            ContentValues values = new ContentValues();
            values.put("uuid", msgUUID);
            values.put("isread", isread);
            values.put("time", System.currentTimeMillis());
            values.put("msg_type", msgType);
            values.put("push_type", pushType);
            values.put("data", dataStr);
            values.put("push_stime", pushStime);
            values.put("push_etime", pushEtime);
            values.put("is_notice", isNotice);
            values.put("tag", tag);
            if (!TextUtils.isEmpty(msgId)) {
                values.put("msg_id", msgId);
            }
            values.put("task_id", taskId);
            database.insert("Messages", null, values);
        }
    }

    /**
     * msg_id is set only when non-empty, so an empty msgId keeps the stored value. uuid is matched
     * with LIKE, so '%' and '_' in it act as wildcards.
     */
    private long updateMessage(String msgUUID, int isread, String pushStime, String pushEtime, String msgId, int isNotice, int tag, String taskId) {
        ContentValues values = new ContentValues();
        values.put("isread", isread);
        values.put("tag", tag);
        values.put("is_notice", isNotice);
        values.put("push_stime", pushStime);
        values.put("push_etime", pushEtime);
        if (!TextUtils.isEmpty(msgId)) {
            values.put("msg_id", msgId);
        }
        values.put("task_id", taskId);
        return database.update("Messages", values, "uuid LIKE ? AND is_notice < 1",
                new String[]{msgUUID});
    }

    /**
     * After this, saveMessage no longer updates the row; it inserts a new one.
     */
    public void markMessageNoticed(String msgUUID) {
        ContentValues values = new ContentValues();
        values.put("is_notice", 1);
        database.update("Messages", values, "uuid LIKE ? ", new String[]{msgUUID});
    }

    /**
     * 删除20天前已提醒过的消息
     */
    public void deleteExpiredMessages() {
        try {
            // 20 days is 20*24*60*60*1000 = 1,728,000,000 ms, computed as a long because of the
            // cast. Only noticed messages are removed, judged by time, which saveMessage sets on
            // insert and never updates.
            database.delete("Messages", "is_notice = 1 AND time < ?",
                    new String[]{(System.currentTimeMillis() - (long) 20 * 24 * 60 * 60 * 1000) + ""});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * cursor 没有关闭
     */
    public Cursor queryMessageByUuid(String uuid) {
        try {
            return database.query("Messages", MessagesColumns.columns, "uuid LIKE ? ",
                    new String[]{uuid}, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * cursor 没有关闭
     */
    public Cursor queryPendingMessages() {
        try {
            // push_etime is stored from a String into a long column and compared as a number
            // against the current millis.
            return database.query("Messages", MessagesColumns.columns,
                    "is_notice = 0 AND push_etime > " + System.currentTimeMillis(),
                    null, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * cursor 没有关闭
     */
    public Cursor queryMyMessagePage(int page, int unusedCount) {
        // For example, page 2 with unusedCount 3 gives "17,20": skip 17 rows, return 20. A
        // negative offset, such as page 1 with unusedCount 3, is raised to 0.
        int limitStart = (page - 1) * 20 - unusedCount;
        if (limitStart < 0)
            limitStart = 0;
        return database.query("MyMessage", MyMessageColumns.columns, null, null, null, null, "create_time DESC ", limitStart + ",20");
    }

    public void saveMyMessage(String msg_id, int msg_tag,
                              long create_time, int status, String data) {
        // Tags outside 1..6 are dropped without any error. A msg_id of "-1" always inserts a new
        // row. Any other id updates the existing row with the same msg_id.
        if (msg_tag < 1 || msg_tag > 6) {
            return;
        }
        try {
            if (TextUtils.equals(msg_id, "-1") || !hasMyMessage(msg_id)) {
                ContentValues values = new ContentValues();
                values.put("msg_id", msg_id);
                values.put("msg_tag", msg_tag);
                values.put("create_time", create_time);
                values.put("status", status);
                values.put("data", data);
                database.insert("MyMessage", null, values);
            } else {
                updateMyMessage(msg_id, msg_tag, create_time, status, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateMyMessage(String msg_id, int msg_tag,
                                long create_time, int status, String data) {
        try {
            ContentValues values = new ContentValues();
            values.put("msg_tag", msg_tag);
            values.put("create_time", create_time);
            values.put("status", status);
            values.put("data", data);
            database.update("MyMessage", values, "msg_id = ?", new String[]{msg_id + ""});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean hasMyMessage(String msg_id) {
        Boolean result = false;
        // msg_id + "" turns null into the text "null".
        Cursor cursor = database.query("MyMessage", new String[]{"id"}, "msg_id = ?",
                new String[]{msg_id + ""}, null, null, null);
        if (cursor != null) {
            result = cursor.getCount() != 0;
            cursor.close();
        }
        return result;
    }

    public void deleteMyMessage(int id) {
        try {
            database.delete("MyMessage", "id = " + id, null);
        } catch (Exception e) {
        }
    }

    public void clearMyMessages() {
        try {
            database.delete("MyMessage", null, null);
        } catch (Exception e) {
        }
    }

    public void markMyMessageSent(int _id) {
        try {
            ContentValues values = new ContentValues();
            values.put("status", 2);
            database.update("MyMessage", values, "id = " + _id, null);
        } catch (Exception e) {
        }
    }

    public void markMyMessageSentByMsgId(String msgId) {
        try {
            ContentValues values = new ContentValues();
            values.put("status", 2);
            database.update("MyMessage", values, "msg_id = ?", new String[]{msgId + ""});
        } catch (Exception e) {
        }
    }

    /**
     * Stored through saveMyMessage with status 1. If the tag is outside 1..6 nothing is stored,
     * but the new-message flag and the AlarmInfo post below still happen.
     */
    public void saveToolMessage(String msgId, int tag, String title, String desc, long date) {
        NotifyMessage nm = new NotifyMessage();
        nm.title = title;
        nm.desc = desc;
        nm.msgType = 8;
        nm.isLocal = 2;
        saveMyMessage(msgId, tag, date, 1, nm.toJson());
        ECalendarPrefs.getInstance(appContext).setHasNewMsg(true);
        de.greenrobot.event.EventBus.getDefault().post(new AlarmInfo());
    }

    public Cursor queryEventsByOtherData(String dataStr) {
        Cursor cursor = null;
        try {
            cursor = database.query("ecalendarTableData", EventColumns.fullColumns, "otherData like ?",
                    new String[]{"%" + dataStr + "%"}, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    public Cursor queryToolsViewHistory() {
        Cursor cursor = null;
        try {
            cursor = database.query("ToolsViewHistory", ToolsViewHistoryColumns.columns, null, null, null, null,
                    "count desc,clickTime desc", "10");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    public Cursor queryToolsViewHistoryById(int adId) {
        Cursor cursor = null;
        try {
            cursor = database.query("ToolsViewHistory", ToolsViewHistoryColumns.columns, "adId =? ",
                    new String[]{"" + adId}, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    public Cursor queryToolsViewHistoryByType(String returnType, String innerType) {
        Cursor cursor = null;
        try {
            cursor = database.query("ToolsViewHistory", ToolsViewHistoryColumns.columns,
                    "returnType like ? and innerType like ?", new String[]{returnType, innerType}, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }


    /**
     * A new entry starts with count 1. queryToolsViewHistory returns the 10 rows with the highest
     * count, then the latest clickTime.
     */
    public void saveToolsViewHistory(AdDexBean tools) {
        ContentValues values = new ContentValues();
        values.put("adId", tools.id);
        values.put("iconUrl", tools.iconUrl);
        values.put("title", tools.title);
        values.put("desc", tools.desc);
        values.put("actionUrl", tools.clickUrl);
        values.put("dexid", tools.dexId);
        values.put("key", tools.key);
        values.put("returnType", tools.returnType);
        values.put("innerType", tools.innerType);
        values.put("actionType", tools.actionType);
        values.put("npath", tools.npath);
        values.put("postId", tools.postId);
        values.put("requireUserid", tools.requireUserid);
        //count表示点击次数
        values.put("count", 1);
        //clickTime表示记录历史的时间
        values.put("clickTime", System.currentTimeMillis());
        database.insert("ToolsViewHistory", null, values);
    }

    /**
     * The caller passes the new count. clickTime is always reset to now.
     */
    public void updateToolsViewHistory(int id, AdDexBean tools, int count) {
        ContentValues values = new ContentValues();
        values.put("adId", tools.id);
        values.put("iconUrl", tools.iconUrl);
        values.put("title", tools.title);
        values.put("desc", tools.desc);
        values.put("actionUrl", tools.clickUrl);
        values.put("dexid", tools.dexId);
        values.put("key", tools.key);
        values.put("returnType", tools.returnType);
        values.put("innerType", tools.innerType);
        values.put("actionType", tools.actionType);
        values.put("npath", tools.npath);
        values.put("postId", tools.postId);
        values.put("requireUserid", tools.requireUserid);
        //count表示点击次数
        values.put("count", count);
        //clickTime表示记录历史的时间
        values.put("clickTime", System.currentTimeMillis());
        database.update("ToolsViewHistory", values, "id=?", new String[]{"" + id});
    }

    public void clearLifeThreadList() {
        try {
            database.delete(LifeThreadListTable.tableName, null, null);
        } catch (Exception e) {

        }
    }

    /**
     * Writes one row per remind time, keyed by (noticeId, item_number = index). For example, three
     * remind times write items 0, 1 and 2. The years, months, days, hours, minutes and seconds
     * arrays need at least remindTimes.size() entries. If the list shrinks, rows with higher item
     * numbers are left as they were. A negative endTime or stateNumber, or an empty act_text,
     * means the value is taken from mNotice instead.
     */
    public void savePublicNotice(PubNotice mNotice, long endTime, String act_text, int stateNumber, int isSyn) {
        RemindSetting setting = mNotice.timeSetting;
        for (int i = 0; i < setting.remindTimes.size(); i++) {
            boolean exist = publicNoticeExists(mNotice.id, i);
            ContentValues values = new ContentValues();
            values.put(PublicNoticeTable.noticeIdColumn, mNotice.id);
            values.put(PublicNoticeTable.titleColumn, mNotice.title);
            values.put(PublicNoticeTable.imgColumn, mNotice.imageUrl);
            values.put(PublicNoticeTable.descColumn, mNotice.desc);
            values.put(PublicNoticeTable.ptpcCountColumn, mNotice.ptcpCount);
            values.put(PublicNoticeTable.countDescColumn, mNotice.countDesc);
            values.put(PublicNoticeTable.stateColumn, mNotice.state);

            values.put(PublicNoticeTable.calColumn, setting.calendarType);
            values.put(PublicNoticeTable.typeColumn, setting.type);
            values.put(PublicNoticeTable.aheadTimeColumn, setting.aheadTime);
            values.put(PublicNoticeTable.startTimeColumn, setting.startTime);
            values.put(PublicNoticeTable.stopTimeColumn, setting.stopTime);
            values.put(PublicNoticeTable.remindWeekColumn, setting.remindWeek);
            values.put(PublicNoticeTable.intervalColumn, setting.interval);
            values.put(PublicNoticeTable.remindTimeColumn, setting.remindTimes.get(i));

            values.put(PublicNoticeTable.yearColumn, setting.years[i]);
            values.put(PublicNoticeTable.monthColumn, setting.months[i]);
            values.put(PublicNoticeTable.dayColumn, setting.days[i]);
            values.put(PublicNoticeTable.hourColumn, setting.hours[i]);
            values.put(PublicNoticeTable.minuteColumn, setting.minutes[i]);
            values.put(PublicNoticeTable.secondColumn, setting.seconds[i]);

            values.put(PublicNoticeTable.noticeTypeColumn, mNotice.type);

            if (stateNumber >= 0) {
                values.put(PublicNoticeTable.punchCircleColumn, stateNumber);
            } else {
                values.put(PublicNoticeTable.punchCircleColumn, mNotice.period);
            }

            if( endTime >= 0 ){
                values.put(PublicNoticeTable.subTimeColumn, endTime);
            } else {
                values.put(PublicNoticeTable.subTimeColumn, mNotice.subTime);
            }

            values.put(PublicNoticeTable.punchRecordsColumn, mNotice.punchRecords == null ? "" : mNotice.punchRecords.toString());

            if( !TextUtils.isEmpty( act_text ) ){
                values.put(PublicNoticeTable.actTextColumn, act_text);
            } else {
                values.put(PublicNoticeTable.actTextColumn, mNotice.actText);
            }

            values.put(PublicNoticeTable.remindTimeArrayColumn, setting.remindTimesArray == null ? "" : setting.remindTimesArray.toString());
            values.put(PublicNoticeTable.timesColumn, mNotice.times);
            values.put(PublicNoticeTable.loserCountColumn, mNotice.loserCount);

            // Writing flag 0 is what keeps this row from the sweep in savePublicNoticeList.
            values.put(PublicNoticeTable.flagColumn, 0);//0表示不被删除，1表示被删除
            values.put(PublicNoticeTable.itemNumberColumn, i);
            values.put(PublicNoticeTable.isSynColumn, isSyn);
            if (exist) {
                database.update(PublicNoticeTable.tableName, values,
                        PublicNoticeTable.noticeIdColumn + " = ? and " + PublicNoticeTable.itemNumberColumn + " = ? ",
                        new String[]{"" + mNotice.id, "" + i});
            } else {
                database.insert(PublicNoticeTable.tableName, null, values);
            }
        }
    }

    /**
     * Same row layout as savePublicNotice, but values always come from mProtocol and desc is never
     * written. An update keeps the stored desc, and an insert leaves it NULL.
     */
    public void savePublicNoticeItem(PubNoticeDetail mProtocol, int isSyn) {
        RemindSetting setting = mProtocol.timeSetting;
        for (int i = 0; i < setting.remindTimes.size(); i++) {
            boolean exist = publicNoticeExists(mProtocol.id, i);
            ContentValues values = new ContentValues();
            values.put(PublicNoticeTable.noticeIdColumn, mProtocol.id);
            values.put(PublicNoticeTable.titleColumn, mProtocol.title);
            values.put(PublicNoticeTable.imgColumn, mProtocol.imageUrl);
            values.put(PublicNoticeTable.ptpcCountColumn, mProtocol.ptcpCount);
            values.put(PublicNoticeTable.countDescColumn, mProtocol.countText);
            values.put(PublicNoticeTable.stateColumn, mProtocol.state);

            values.put(PublicNoticeTable.calColumn, setting.calendarType);
            values.put(PublicNoticeTable.typeColumn, setting.type);
            values.put(PublicNoticeTable.aheadTimeColumn, setting.aheadTime);
            values.put(PublicNoticeTable.startTimeColumn, setting.startTime);
            values.put(PublicNoticeTable.stopTimeColumn, setting.stopTime);
            values.put(PublicNoticeTable.remindWeekColumn, setting.remindWeek);
            values.put(PublicNoticeTable.intervalColumn, setting.interval);
            values.put(PublicNoticeTable.remindTimeColumn, setting.remindTimes.get(i));

            values.put(PublicNoticeTable.yearColumn, setting.years[i]);
            values.put(PublicNoticeTable.monthColumn, setting.months[i]);
            values.put(PublicNoticeTable.dayColumn, setting.days[i]);
            values.put(PublicNoticeTable.hourColumn, setting.hours[i]);
            values.put(PublicNoticeTable.minuteColumn, setting.minutes[i]);
            values.put(PublicNoticeTable.secondColumn, setting.seconds[i]);

            values.put(PublicNoticeTable.noticeTypeColumn, mProtocol.type);

            values.put(PublicNoticeTable.punchCircleColumn, mProtocol.period);
            values.put(PublicNoticeTable.subTimeColumn, mProtocol.subTime);
            values.put(PublicNoticeTable.punchRecordsColumn, mProtocol.punchRecords == null ? "" : mProtocol.punchRecords.toString());

            values.put(PublicNoticeTable.actTextColumn, mProtocol.actText);

            values.put(PublicNoticeTable.remindTimeArrayColumn, setting.remindTimesArray == null ? "" : setting.remindTimesArray.toString());
            values.put(PublicNoticeTable.timesColumn, mProtocol.times);
            values.put(PublicNoticeTable.loserCountColumn, mProtocol.loserCount);

            values.put(PublicNoticeTable.flagColumn, 0);//0表示不被删除，1表示被删除
            values.put(PublicNoticeTable.itemNumberColumn, i);
            values.put(PublicNoticeTable.isSynColumn, isSyn);
            if (exist) {
                database.update(PublicNoticeTable.tableName, values,
                        PublicNoticeTable.noticeIdColumn + " = ? and " + PublicNoticeTable.itemNumberColumn + " = ? ",
                        new String[]{"" + mProtocol.id, "" + i});
            } else {
                database.insert(PublicNoticeTable.tableName, null, values);
            }
        }
    }

    /**
     * Sets flag 1 on every row. Only the first step of savePublicNoticeList calls it.
     */
    private void markAllPublicNoticeStale() {
        ContentValues values = new ContentValues();
        values.put(PublicNoticeTable.flagColumn, 1);//0表示不被删除，1表示被删除
        database.update(PublicNoticeTable.tableName, values, null, null);
    }

    /**
     * Removes only rows that are both stale (flag 1) and synced (isSyn 1).
     */
    private void deleteStalePublicNotices() {
        database.delete(PublicNoticeTable.tableName, PublicNoticeTable.flagColumn + " = 1 and " + PublicNoticeTable.isSynColumn + " = 1 ", null);
    }

    /**
     * noticeId and itemNumber are numbers and are written straight into the SQL without quoting.
     */
    private boolean publicNoticeExists(long noticeId, int itemNumber) {
        Cursor cursor = database.query(PublicNoticeTable.tableName, new String[]{
                        PublicNoticeTable.noticeIdColumn},
                PublicNoticeTable.noticeIdColumn + " = " + noticeId + " and " + PublicNoticeTable.itemNumberColumn + " = " + itemNumber,
                null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.close();
            return true;
        }
        if (cursor != null) {
            cursor.close();
        }
        return false;
    }

    /**
     * Rewrites only the time columns of rows that already exist for items 0 to n-1. New item
     * numbers are not inserted. Any failure, including a missing or malformed time_setting, is
     * swallowed, and rows already updated in the loop stay updated.
     */
    public void updatePublicNoticeTimes(long noticeId, JSONObject json) {
        try {
            String timeSetting = json.optString("time_setting");
            RemindSetting mTime = new RemindSetting();
            mTime.parseJson(new JSONObject(timeSetting));
            for (int i = 0; i < mTime.remindTimes.size(); i++) {
                ContentValues values = new ContentValues();
                values.put(PublicNoticeTable.calColumn, mTime.calendarType);
                values.put(PublicNoticeTable.typeColumn, mTime.type);
                values.put(PublicNoticeTable.aheadTimeColumn, mTime.aheadTime);
                values.put(PublicNoticeTable.startTimeColumn, mTime.startTime);
                values.put(PublicNoticeTable.stopTimeColumn, mTime.stopTime);
                values.put(PublicNoticeTable.remindWeekColumn, mTime.remindWeek);
                values.put(PublicNoticeTable.intervalColumn, mTime.interval);
                values.put(PublicNoticeTable.remindTimeColumn, mTime.remindTimes.get(i));

                values.put(PublicNoticeTable.yearColumn, mTime.years[i]);
                values.put(PublicNoticeTable.monthColumn, mTime.months[i]);
                values.put(PublicNoticeTable.dayColumn, mTime.days[i]);
                values.put(PublicNoticeTable.hourColumn, mTime.hours[i]);
                values.put(PublicNoticeTable.minuteColumn, mTime.minutes[i]);
                values.put(PublicNoticeTable.secondColumn, mTime.seconds[i]);

                values.put(PublicNoticeTable.remindTimeArrayColumn, mTime.remindTimesArray == null ? "" : mTime.remindTimesArray.toString());
                database.update(PublicNoticeTable.tableName, values,
                        PublicNoticeTable.noticeIdColumn + " = ? and " + PublicNoticeTable.itemNumberColumn + " = ? ",
                        new String[]{"" + noticeId, "" + i});
            }
        } catch (Exception e) {

        }
    }

    /**
     * Applies to every item row of the notice, not to one item_number.
     */
    public void updatePublicNoticeAct(long noticeId, String string, JSONArray array, int times) {
        ContentValues values = new ContentValues();
        values.put(PublicNoticeTable.actTextColumn, string);
        values.put(PublicNoticeTable.punchRecordsColumn, array == null ? "" : array.toString());
        values.put(PublicNoticeTable.timesColumn, times);
        database.update(PublicNoticeTable.tableName, values,
                PublicNoticeTable.noticeIdColumn + " = " + noticeId,
                null);
    }

    public void deletePublicNotice(long noticeId) {
        database.delete(PublicNoticeTable.tableName,
                PublicNoticeTable.noticeIdColumn + " = " + noticeId,
                null);
    }

    /**
     * @return 返回一个数据库游标，table里_id的集合
     */
    public Cursor queryPublicNoticeIds(long noticeId) {
        return database.query(PublicNoticeTable.tableName, new String[]{
                        PublicNoticeTable.idColumn},
                PublicNoticeTable.noticeIdColumn + " = " + noticeId,
                null, null, null, null);
    }

    public void clearPublicNotices() {
        database.delete(PublicNoticeTable.tableName, null, null);
    }

    /**
     * cal=1 rows are matched against nYear/nMonth/nDate and cal=0 rows against
     * nextYear/nextMonth/nextDate. Each half binds 13 arguments in the order of its placeholders,
     * 26 in all. A repeating row with day above 28 (cal 1) or day 30 (cal 0) is returned for any
     * day, so the exact day is not checked here.
     */
    public Cursor queryPublicNoticesByDate(int nYear, int nMonth, int nDate, int nextYear,
                                           int nextMonth, int nextDate) {
        String params_1 = "(" + PublicNoticeTable.calColumn + "=1 and ((" +
                PublicNoticeTable.typeColumn + "=0 and " + PublicNoticeTable.yearColumn + "= ? and " + PublicNoticeTable.monthColumn + "= ? and " + PublicNoticeTable.dayColumn + "= ?) OR (" +
                PublicNoticeTable.typeColumn + "=1 and " + PublicNoticeTable.yearColumn + "<= ? and " + PublicNoticeTable.monthColumn + "= ? and ((" +
                PublicNoticeTable.dayColumn + "<=28 and " + PublicNoticeTable.dayColumn + "= ? ) OR " + PublicNoticeTable.dayColumn + ">28)) OR (" +
                PublicNoticeTable.typeColumn + "=2 and (" + PublicNoticeTable.yearColumn + "< ? or (" + PublicNoticeTable.yearColumn + "= ? and " + PublicNoticeTable.monthColumn + "<= ? ))and ((" +
                PublicNoticeTable.dayColumn + "<=28 and " + PublicNoticeTable.dayColumn + "= ? ) OR " + PublicNoticeTable.dayColumn + ">28)) OR ((" +
                PublicNoticeTable.typeColumn + "=3 OR " + PublicNoticeTable.typeColumn + "=4 ) and (" + PublicNoticeTable.yearColumn + "< ? or ( " + PublicNoticeTable.yearColumn + "= ? and " + PublicNoticeTable.monthColumn + "<= ?)))))";
        String params_2 = "(" + PublicNoticeTable.calColumn + "=0 and ((" +
                PublicNoticeTable.typeColumn + "=0 and " + PublicNoticeTable.yearColumn + "= ? and " + PublicNoticeTable.monthColumn + "= ? and " + PublicNoticeTable.dayColumn + "= ?) or (" +
                PublicNoticeTable.typeColumn + "=1 and " + PublicNoticeTable.yearColumn + "<= ? and " + PublicNoticeTable.monthColumn + "= ? and ((" +
                PublicNoticeTable.dayColumn + "= ? and " + PublicNoticeTable.dayColumn + "<30) or " + PublicNoticeTable.dayColumn + "=30)) or ((" +
                PublicNoticeTable.typeColumn + "=2 OR " + PublicNoticeTable.typeColumn + "=4 ) and ( " + PublicNoticeTable.yearColumn + "< ? or (" +
                PublicNoticeTable.yearColumn + "= ? and " + PublicNoticeTable.monthColumn + "<= ?)) and ((" + PublicNoticeTable.dayColumn + "= ? and " + PublicNoticeTable.dayColumn + "<30) or " +
                PublicNoticeTable.dayColumn + "=30)) or ((" + PublicNoticeTable.typeColumn + "=3 OR " + PublicNoticeTable.typeColumn + "=5 ) and (" + PublicNoticeTable.yearColumn + "< ? or ( " + PublicNoticeTable.yearColumn + "= ? and " + PublicNoticeTable.monthColumn + "<= ?)))))";
        return database.query(PublicNoticeTable.tableName, PublicNoticeTable.columns,
                "(" + params_1 + " or " + params_2 + ")", new String[]{
                        nYear + "", nMonth + "", nDate + "",
                        nYear + "", nMonth + "", nDate + "",
                        nYear + "", nYear + "", nMonth + "", nDate + "",
                        nYear + "", nYear + "", nMonth + "", nextYear + "", nextMonth + "", nextDate + "",
                        nextYear + "", nextMonth + "", nextDate + "",
                        nextYear + "", nextYear + "", nextMonth + "", nextDate + "",
                        nextYear + "", nextYear + "", nextMonth + ""}, null, null, null);
    }

    /**
     * cursor 没有关闭
     */
    public Cursor queryPublicNoticeById(int id) {
        return database.query(PublicNoticeTable.tableName, PublicNoticeTable.columns, PublicNoticeTable.idColumn + "=?", new String[]{"" + id}, null, null, null);
    }

    public Cursor queryAllPublicNotices() {
        return database.query(PublicNoticeTable.tableName, PublicNoticeTable.columns, null, null, null, null, null);
    }

    /**
     * Mark and sweep. Every row is first flagged 1, rows still in either list are rewritten with
     * flag 0, and what is left with flag 1 is deleted only if isSyn is 1. Rows saved locally with
     * isSyn 0 survive even when the server list drops them. The three steps must stay in this
     * order.
     */
    public void savePublicNoticeList(NoticeList mList) {
        markAllPublicNoticeStale();
        for (PubNotice mNotice : mList.subscribed) {
            savePublicNotice(mNotice, -1L, null, -1, 1);
        }
        for (PubNotice mNotice : mList.custom) {
            savePublicNotice(mNotice, -1L, null, -1, 1);
        }
        deleteStalePublicNotices();
    }


    /**
     * item_number 0 yields one row per notice, and flag 0 leaves out rows marked stale. The newest
     * id comes first.
     */
    public Cursor queryPublicNoticesPending() {
        return database.query(PublicNoticeTable.tableName, PublicNoticeTable.columns, PublicNoticeTable.itemNumberColumn + " = 0 and " + PublicNoticeTable.flagColumn + " = 0 ", null, null, null, PublicNoticeTable.idColumn + " desc ");
    }

    public Cursor queryUnsyncedPublicNotices() {
        return database.query(
                PublicNoticeTable.tableName,
                PublicNoticeTable.columns,
                PublicNoticeTable.isSynColumn + " = 0 ",
                null, null, null, null);
    }

    public void saveTraceItem(TraceItem trace) {
        ContentValues values = new ContentValues();
        values.put(TraceListTable.traceIdColumn, trace.traceId);
        values.put(TraceListTable.hostColumn, trace.host);
        values.put(TraceListTable.pathColumn, trace.path);
        values.put(TraceListTable.uidColumn, trace.uid);
        values.put(TraceListTable.devIdColumn, trace.devId);
        values.put(TraceListTable.aAppIdColumn, trace.aAppId);
        values.put(TraceListTable.iAppIdColumn, trace.iAppId);
        values.put(TraceListTable.aVUpColumn, trace.aVersionUp);
        values.put(TraceListTable.aVLowColumn, trace.aVersionLow);
        values.put(TraceListTable.iVUpColumn, trace.iVersionUp);
        values.put(TraceListTable.iVLowColumn, trace.iVersionLow);
        values.put(TraceListTable.startTimeColumn, trace.startTime);
        values.put(TraceListTable.endTimeColumn, trace.endTime);

        // Upsert keyed on trace_id. The table has no unique constraint, so this check is what
        // keeps trace_id unique.
        if (traceExists(trace.traceId)) {
            database.update(TraceListTable.tableName, values, TraceListTable.traceIdColumn + " = " + trace.traceId, null);
        } else {
            database.insert(TraceListTable.tableName, null, values);
        }
    }

    public boolean traceExists(int traceId) {
        Cursor cursor = database.query(TraceListTable.tableName, TraceListTable.columns, TraceListTable.traceIdColumn + " = " + traceId, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.close();
            return true;
        }
        if (cursor != null) {
            cursor.close();
        }
        return false;
    }

    public void clearTraceList() {
        database.delete(TraceListTable.tableName, null, null);
    }

    public Cursor queryTraceList() {
        return database.query(TraceListTable.tableName, TraceListTable.columns, null, null, null, null, null);
    }

    public void saveSpan(String data) {
        ContentValues values = new ContentValues();
        values.put(SpanListTable.dataColumn, data);
        database.insert(SpanListTable.tableName, null, values);
    }

    public void deleteSpan(int id) {
        database.delete(SpanListTable.tableName, SpanListTable.idColumn + " = " + id, null);
    }

    public Cursor querySpanList() {
        return database.query(SpanListTable.tableName, SpanListTable.columns, null, null, null, null, null);
    }
}
