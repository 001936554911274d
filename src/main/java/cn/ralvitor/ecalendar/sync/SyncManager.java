package cn.ralvitor.ecalendar.sync;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.bean.Label;
import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.manager.MediaUploadManager;
import cn.ralvitor.ecalendar.bean.CalendarEvent;

import java.util.ArrayList;
import java.util.Observable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 数据同步管理类
 */
public class SyncManager extends Observable {
    private Context mContext;
    private String mUUID = "";
    private static SyncManager mInstance;

    /**
     * The random key is read once here, and this instance uses that value for its whole lifetime.
     * Every uuid it builds starts with that value.
     */
    private SyncManager(Context context) {
        mContext = context;
        mUUID = AppSettings.getInstance(mContext).getRandomKey();
    }

    /**
     * The first caller's context fixes the instance, and later context arguments are ignored. Only
     * the application context is kept, so an Activity passed in is not retained.
     */
    public static SyncManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SyncManager(context.getApplicationContext());
        }

        return mInstance;
    }

    /**
     * 处理笔记本和笔记本分组信息，同步前先上传本地未处理的笔记本和笔记本分组
     */
    public JSONArray getUploadArray() {
        CalendarDbManager calDb = CalendarDbManager.getInstance(mContext);
        // Created lazily, only when a group actually has a local image to upload.
        MediaUploadManager upload = null;
        // The column indexes must match the column order of queryUnsyncedNoteBookGroups. Columns 7
        // and 8 are not read.
        Cursor cursor = calDb.queryUnsyncedNoteBookGroups();
        ArrayList<Label> noteBooks = new ArrayList<Label>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Label note = new Label();
                note.id = cursor.getInt(0);
                note.sid = cursor.getString(1);
                note.flag = cursor.getInt(2);
                note.isSync = cursor.getInt(3);
                note.labelName = cursor.getString(4);
                note.image = cursor.getString(5);
                note.time = cursor.getLong(6);
                note.isShow = cursor.getInt(9);
                note.isNotice = cursor.getInt(10);
                noteBooks.add(note);
            } while (cursor.moveToNext());
        }

        // The cursor is closed before any upload starts, so the network calls below do not keep it
        // open.
        if (cursor != null) {
            cursor.close();
        }

        JSONArray uploadNoteBookArray = new JSONArray();
        for (Label item : noteBooks) {
            try {
                // Images are uploaded before the JSON is built so that catimage carries the
                // returned url. A value starting with "http:" counts as already uploaded, and flag
                // 7 rows skip the upload. If the status is not "1000", the local path is kept and
                // sent as is.
                if (!TextUtils.isEmpty(item.image) && !item.image.startsWith("http:") && item.flag != 7) {
                    if (upload == null) {
                        upload = new MediaUploadManager(mContext);
                    }
                    JSONObject json = upload.uploadImage(item.image);
                    if (json.has("status") && json.getString("status").equals("1000")) {
                        item.image = json.getString("url");
                        calDb.updateNoteBookGroup(item);
                    }
                }
            } catch (Exception e) {
                // Upload errors are caught per item, so the group is still added to the array
                // below.
                e.printStackTrace();
            }

            try {
                // Flag 5 always maps to action "A". The uuid is the random key followed by the
                // local id. For example, key "k7" and id 42 give "k742".
                if (item.flag == 5) {
                    JSONObject json = new JSONObject();
                    json.put("action", "A");
                    json.put("catname", item.labelName);
                    json.put("ctype", "NOTE");
                    json.put("catimage", item.image);
                    json.put("uuid", mUUID + item.id);
                    uploadNoteBookArray.put(json);
                } else if (item.flag == 6) {
                    JSONObject json = new JSONObject();
                    // With a server id the group goes out as an edit. Without one it goes out as
                    // an add, carrying a uuid instead of a catid.
                    if (!"".equals(item.sid)) {
                        json.put("action", "E");
                        json.put("catid", item.sid);
                    } else {
                        json.put("action", "A");
                        json.put("uuid", mUUID + item.id);
                    }
                    json.put("catname", item.labelName);
                    json.put("ctype", "NOTE");
                    json.put("catimage", item.image);
                    uploadNoteBookArray.put(json);
                } else if (item.flag == 7) {
                    // A flag 7 group with no server id is only removed locally, and nothing is
                    // sent for it.
                    if (!"".equals(item.sid)) {
                        JSONObject json = new JSONObject();
                        json.put("action", "D");
                        json.put("ctype", "NOTE");
                        json.put("catid", item.sid);
                        uploadNoteBookArray.put(json);
                    } else {
                        // 异常情况处理
                        calDb.deleteNoteBookGroup(item.id);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        noteBooks.clear();

        return uploadNoteBookArray;
    }

    /**
     * 同步时，统计全部需要更新的事件
     * 
     * @param addUpdateJsonList
     *            新的或修改后的事件
     * @param addUpdateEventList
     *            新的或修改后的有媒体文件的事件
     * @return int[0]：图片个数，int[1]：语音个数，int[2]：附件个数
     */
    public int[] collectPendingItems(ArrayList<JSONObject> addUpdateJsonList,
            ArrayList<CalendarEvent> addUpdateEventList) {
        int uploadImageCount = 0;
        int uploadVoiceCount = 0;
        int uploadFileCount = 0;
        CalendarDbManager calDb = CalendarDbManager.getInstance(mContext);
        // Both lists are appended to and never cleared here, because the caller owns them. Each
        // row lands in at most one of them.
        Cursor cursor = calDb.queryUnsyncedEvents();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    int id = cursor.getInt(0);
                    String guid = cursor.getString(1);
                    int action = cursor.getInt(2);
                    int eventType = cursor.getInt(5);
                    // Column 2 is the same column buildItemJson reads as flag. A 7 with no guid is
                    // deleted locally and never uploaded.
                    if (action == 7 && TextUtils.isEmpty(guid)) {
                        // 异常情况处理
                        calDb.deleteEvent(id);
                    } else {
                        String otherData = cursor.getString(26);
                        // Rows whose otherData contains "preLoadData_" are skipped and left
                        // unchanged in the database.
                        if (!TextUtils.isEmpty(otherData) && otherData.contains("preLoadData_")) {
                            // 同步字段只备份，不同步;
                        } else {
                            boolean mediaExsit = false;
                            // Only types 1, 2, 3, 5 and 8 are checked for media. Any other type
                            // always goes to the JSON list.
                            if (eventType == 1 || eventType == 3
                                    || eventType == 8 || eventType == 2
                                    || eventType == 5) {
                                String data = cursor.getString(25);
                                int[] counts = countMedia(data);
                                // Counts add up across rows. For example, rows with {2,1,0} and
                                // {1,0,1} return {3,1,1}.
                                if (counts[0] + counts[1] + counts[2] > 0) {
                                    mediaExsit = true;
                                    uploadImageCount = uploadImageCount + counts[0];
                                    uploadVoiceCount = uploadVoiceCount + counts[1];
                                    uploadFileCount = uploadFileCount + counts[2];
                                }
                            }

                            // Rows with pending media are not turned into JSON here. They go to
                            // addUpdateEventList as parsed CalendarEvent objects.
                            if (!mediaExsit) {
                                JSONObject item = buildItemJson(cursor);
                                if (item != null) {
                                    addUpdateJsonList.add(item);
                                }
                            } else {
                                if (eventType == 1 || eventType == 3
                                        || eventType == 8 || eventType == 2
                                        || eventType == 5) {
                                    CalendarEvent event = new CalendarEvent();
                                    event.id = cursor.getInt(0);
                                    event.serverId = cursor.getString(1);
                                    event.flag = cursor.getInt(2);
                                    event.syncState = cursor.getInt(3);
                                    event.txTime = cursor.getLong(4);
                                    event.lineType = cursor.getInt(5);
                                    event.subCatId = cursor.getInt(28);
                                    event.title = cursor.getString(6);
                                    event.note = cursor.getString(7);
                                    event.data = cursor.getString(25);
                                    event.otherData = cursor.getString(26);
                                    event.timeMillis = cursor.getLong(27);
                                    event.setRing(event.data);
                                    addUpdateEventList.add(event);
                                }
                            }
                        }
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        // The order is fixed: images, voices, files.
        return new int[] { uploadImageCount, uploadVoiceCount, uploadFileCount };
    }

    /**
     * Returns null when the row is missing or when it was deleted by the flag-7-without-guid rule.
     * The cursor is closed on every path.
     */
    public JSONObject getItemJson(int id) {
        JSONObject item = null;
        CalendarDbManager cm = CalendarDbManager.getInstance(mContext);
        Cursor cursor = cm.queryEventById(id);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String guid = cursor.getString(1);
                int action = cursor.getInt(2);
                if (action == 7 && TextUtils.isEmpty(guid)) {
                    // 异常情况处理
                    cm.deleteEvent(id);
                    cursor.close();
                } else {
                    item = buildItemJson(cursor);
                    cursor.close();
                }
            } else {
                cursor.close();
            }
        }

        return item;
    }

    /**
     * Reads the row the cursor is on, so the columns must match the event query's order. This
     * never returns null: after an exception the partly filled object is still returned.
     */
    private JSONObject buildItemJson(Cursor cursor) {
        JSONObject item = new JSONObject();
        JSONObject content = new JSONObject();
        try {
            int id = cursor.getInt(0);
            String guid = cursor.getString(1);
            int flag = cursor.getInt(2);
            long tx = cursor.getLong(4);
            int type = cursor.getInt(5);
            String catid = "";
            String action;
            // A flag 6 row without a guid falls through to "A". Flag 7 becomes "D" whatever the
            // guid is, and callers remove the guid-less case first.
            if (flag == 6 && !TextUtils.isEmpty(guid)) {
                action = "E";
            } else if (flag == 7) {
                action = "D";
            } else {
                action = "A";
            }

            item.put("action", action);

            int catID = cursor.getInt(8);
            // A negative category id leaves catid as the empty string.
            if (catID >= 0) {
                catid = getCategoryName(catID);
            }

            String sCategoryId = String.valueOf(cursor.getInt(28));
            // Only a stored 0 is replaced, and only for the listed types. Type 1 and any other
            // type keep "0". content.sub_catid below still gets the raw column value.
            if (type == 8 && sCategoryId.equals("0")) {
                sCategoryId = "8002";
            } else if (type == 2 && sCategoryId.equals("0")) {
                sCategoryId = "1003";
            } else if (type == 4 && sCategoryId.equals("0")) {
                sCategoryId = "4001";
            } else if (type == 5 && sCategoryId.equals("0")) {
                sCategoryId = "5014";
            } else if (type == 3 && sCategoryId.equals("0")) {
                sCategoryId = "1000";
            }

            item.put("catid", catid);
            item.put("sub_catid", sCategoryId);

            // Adds are matched by uuid. Edits and deletes carry contentId and tx instead.
            if (action.equals("A")) {
                item.put("uuid", mUUID + id);
            } else {
                item.put("contentId", guid);
                item.put("tx", tx);
            }

            // Types not listed are sent as "NOTE".
            switch (type) {
            case 1:
                item.put("contentType", "NOTE");
                break;
            case 3:
                item.put("contentType", "EVENT");
                break;
            case 4:
                item.put("contentType", "TODO");
                break;
            case 5:
                item.put("contentType", "ALERT");
                break;
            case 2:
                item.put("contentType", "FESTIVAL");
                break;
            case 8:
                item.put("contentType", "REC");
                break;
            default:
                item.put("contentType", "NOTE");
                break;
            }
            // Deletes carry no content object.
            if (!action.equals("D")) {
                content.put("title", cursor.getString(6));
                content.put("note", cursor.getString(7));
                content.put("catId", catid);
                content.put("isRing", cursor.getInt(9));
                content.put("ring", cursor.getString(10));
                content.put("isNormal", cursor.getInt(11));
                content.put("syear", cursor.getInt(12));
                content.put("smonth", cursor.getInt(13));
                content.put("sdate", cursor.getInt(14));
                content.put("shour", cursor.getInt(15));
                content.put("sminute", cursor.getInt(16));
                content.put("nyear", cursor.getInt(17));
                content.put("nmonth", cursor.getInt(18));
                content.put("ndate", cursor.getInt(19));
                content.put("nhour", cursor.getInt(20));
                content.put("nminute", cursor.getInt(21));
                content.put("advance", cursor.getLong(22));
                content.put("cycle", cursor.getInt(23));
                content.put("cycleWeek", cursor.getInt(24));
                // A null data column is sent as an empty string.
                String data = cursor.getString(25);
                content.put("data", data == null ? "" : data.trim());
                content.put("update_time", cursor.getLong(30));
                content.put("otherData", cursor.getString(26));
                content.put("time", cursor.getLong(27));
                content.put("sub_catid", cursor.getInt(28));
                content.put("format_versioncode", cursor.getLong(29));
                item.put("content", content);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        AppUtils.log("SynService--->upload item:" + item);

        return item;
    }

    /**
     * Counts local files that are not yet uploaded, as {images, voices, files}. Null or invalid
     * JSON returns whatever was counted before the failure, which is all zeros if parsing fails.
     */
    public static int[] countMedia(String json) {
        int[] counts = new int[3];

        try {
            JSONObject obj = new JSONObject(json);
            if (obj.has("medias")) {
                JSONArray array = obj.getJSONArray("medias");
                int N = array.length();

                for (int i = 0; i < N; i++) {
                    JSONObject item = array.getJSONObject(i);
                    String path = "";
                    String action = "";
                    // A media entry without "type" counts as a voice.
                    int type = 2;
                    if (item.has("path")) {
                        path = item.getString("path");
                    }
                    if (item.has("action")) {
                        action = item.getString("action");
                    }
                    // Entries with no path, with a path starting with "http:", or with action "D"
                    // are not counted.
                    if (TextUtils.isEmpty(path) || path.startsWith("http:") || action.equals("D")) {
                        continue;
                    }

                    if (item.has("type")) {
                        type = item.getInt("type");
                    }

                    // Types other than 1 to 3 are ignored.
                    if (type == 1) {
                        counts[0]++;
                    } else if (type == 2) {
                        counts[1]++;
                    } else if (type == 3) {
                        counts[2]++;
                    }
                }
            }

            // image and cover each add one image when they hold a local path. For example, a local
            // type-1 entry, an "http:" entry, a local entry with no type and a local cover give
            // {2,1,0}.
            if (obj.has("image")) {
                String cover = obj.getString("image");
                if (!TextUtils.isEmpty(cover) && !cover.startsWith("http:")) {
                    counts[0]++;
                }
            }

            if (obj.has("cover")) {
                String cover = obj.getString("cover");
                if (!TextUtils.isEmpty(cover) && !cover.startsWith("http:")) {
                    counts[0]++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return counts;
    }

    /**
     * 获取笔记分类名称
     */
    private String getCategoryName(int groupId) {
        String catName = "";
        CalendarDbManager calDb = CalendarDbManager.getInstance(mContext);
        // The name is read from column 1. An id with no row yields the empty string.
        Cursor cursor = calDb.queryNoteBookGroupCursorById(groupId);
        if (cursor != null && cursor.moveToFirst()) {
            catName = cursor.getString(1);
        }

        if (cursor != null) {
            cursor.close();
        }

        return catName;
    }
}
