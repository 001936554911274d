package cn.ralvitor.ecalendar.common;

import android.content.Context;
import android.database.Cursor;
import android.util.SparseIntArray;

import cn.ralvitor.ecalendar.bean.CalendarEvent;
import cn.ralvitor.ecalendar.bean.Label;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Local backup of the user's data in the app folder (AppConstants.rootDir): the records (one JSON
 * object a line, in tableFileName) and the note groups (labelFileName). A new backup keeps the
 * one before it as oldBackupFileName. Restoring reads the files of a backup version back into the
 * database, the groups first so the records keep their group.
 */
public class BackupFileManager {
	public static final String tableFileName = "ecalendarTableData600.txt";
	public static final String labelFileName = "ecalendarNoteGroup600.txt";
	/** The current backup: its records file. */
	public static final String backupFileName = tableFileName;
	/** The backup before the current one. */
	public static final String oldBackupFileName = "ecalendarTableData600.bak";

	private final Context context;

	public BackupFileManager(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * Writes the backup. The records file of the previous backup is kept as oldBackupFileName.
	 * @param keepPrevious keep the previous backup as the old one
	 * @return whether both files were written
	 */
	public boolean backup(boolean keepPrevious) {
		File dir = new File(AppConstants.rootDir);
		if (!dir.exists() && !dir.mkdirs()) {
			return false;
		}
		File tableFile = new File(dir, tableFileName);
		if (keepPrevious && tableFile.exists()) {
			File old = new File(dir, oldBackupFileName);
			old.delete();
			tableFile.renameTo(old);
		}
		CalendarDbManager db = CalendarDbManager.getInstance(context);
		return writeRows(db.queryNonPreloadEvents(), tableFile, true)
				&& writeRows(db.queryNoteBookGroups(), new File(dir, labelFileName), false);
	}

	/** The automatic backup taken after an upgrade; 0 replaces the previous backup. */
	public boolean backup(int keepPrevious) {
		return backup(keepPrevious != 0);
	}

	/** Writes the rows one JSON object a line: the records' columns (deleted ones left out) or the groups'. */
	private boolean writeRows(Cursor c, File file, boolean records) {
		Writer out = null;
		try {
			out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
			if (c != null && c.moveToFirst()) {
				do {
					// flag 7 marks a deleted record
					if (records && c.getInt(c.getColumnIndex("flag")) == 7) {
						continue;
					}
					JSONObject json = new JSONObject();
					json.put("id", c.getInt(c.getColumnIndex("id")));
					if (!records) {
						json.put("labelName", c.getString(c.getColumnIndex("labelName")));
						json.put("image", c.getString(c.getColumnIndex("image")));
						json.put("time", c.getLong(c.getColumnIndex("time")));
					} else {
						json.put("lineType", c.getInt(c.getColumnIndex("lineType")));
						json.put("title", c.getString(c.getColumnIndex("title")));
						json.put("note", c.getString(c.getColumnIndex("note")));
						json.put("catId", c.getInt(c.getColumnIndex("catId")));
						json.put("isRing", c.getInt(c.getColumnIndex("isRing")));
						json.put("ring", c.getString(c.getColumnIndex("ring")));
						json.put("isNormal", c.getInt(c.getColumnIndex("isNormal")));
						json.put("syear", c.getInt(c.getColumnIndex("syear")));
						json.put("smonth", c.getInt(c.getColumnIndex("smonth")));
						json.put("sdate", c.getInt(c.getColumnIndex("sdate")));
						json.put("shour", c.getInt(c.getColumnIndex("shour")));
						json.put("sminute", c.getInt(c.getColumnIndex("sminute")));
						json.put("advance", c.getLong(c.getColumnIndex("advance")));
						json.put("cycle", c.getInt(c.getColumnIndex("cycle")));
						json.put("cycleWeek", c.getInt(c.getColumnIndex("cycleweek")));
						json.put("data", c.getString(c.getColumnIndex("data")));
						json.put("otherData", c.getString(c.getColumnIndex("otherData")));
						json.put("time", c.getLong(c.getColumnIndex("time")));
						json.put("sub_catid", c.getInt(c.getColumnIndex("sub_catid")));
					}
					out.write(json.toString());
					out.write("\n");
				} while (c.moveToNext());
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (c != null) {
				c.close();
			}
			close(out);
		}
	}

	/**
	 * Reads a backup version's files back into the database as new records. Version 600 is this
	 * class's backup; 340 is the older one (ecalendarTableData340.txt / ecalendarNoteGroup340.txt,
	 * where catId held the sub category). Other versions have no files to read.
	 * @return the number of records restored
	 */
	public int restore(int version) {
		String tableName;
		String groupName;
		if (version == 600) {
			tableName = tableFileName;
			groupName = labelFileName;
		} else if (version == 340) {
			tableName = "ecalendarTableData340.txt";
			groupName = "ecalendarNoteGroup340.txt";
		} else {
			return 0;
		}
		CalendarDbManager db = CalendarDbManager.getInstance(context);
		SparseIntArray groupIds = restoreGroups(db, new File(AppConstants.rootDir, groupName));
		int count = 0;
		for (JSONObject json : readRows(new File(AppConstants.rootDir, tableName))) {
			try {
				int lineType = json.getInt("lineType");
				int subCatId = version == 600 ? json.optInt("sub_catid") : json.optInt("catId");
				CalendarEvent event = EventFactory.createEvent(lineType, subCatId);
				event.lineType = lineType;
				event.subCatId = subCatId;
				event.title = json.optString("title");
				event.note = json.optString("note");
				int catId = version == 600 ? json.optInt("catId", -1) : -1;
				event.catId = groupIds.get(catId, catId);
				event.isRing = json.optInt("isRing");
				event.ring = json.optString("ring");
				event.isNormal = json.optInt("isNormal", 1);
				event.startYear = json.optInt("syear");
				event.startMonth = json.optInt("smonth");
				event.startDate = json.optInt("sdate");
				event.startHour = json.optInt("shour");
				event.startMinute = json.optInt("sminute");
				event.notifyYear = event.startYear;
				event.notifyMonth = event.startMonth;
				event.notifyDate = event.startDate;
				event.notifyHour = event.startHour;
				event.notifyMinute = event.startMinute;
				event.advance = json.optLong("advance");
				event.cycle = json.optInt("cycle");
				event.cycleWeek = json.optInt("cycleWeek");
				event.data = json.optString("data");
				event.otherData = json.optString("otherData");
				event.timeMillis = json.optLong("time");
				// restored records are new to the account and wait to be synced
				event.serverId = "";
				event.flag = 5;
				event.syncState = 0;
				event.extraTime = System.currentTimeMillis();
				if (db.insertCalendarEvent(event) > 0) {
					count++;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return count;
	}

	/** Inserts the backed-up groups; maps each backed-up group id to its new id. */
	private SparseIntArray restoreGroups(CalendarDbManager db, File file) {
		SparseIntArray ids = new SparseIntArray();
		for (JSONObject json : readRows(file)) {
			try {
				Label label = new Label();
				label.labelName = json.optString("labelName");
				label.image = json.optString("image");
				label.time = json.optLong("time");
				int newId = db.insertNoteBookGroupIfAbsent(label);
				if (newId > 0) {
					ids.put(json.optInt("id"), newId);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ids;
	}

	/** The JSON objects of a backup file, one a line; none when it is missing, and a line that is not one is left out. */
	private static ArrayList<JSONObject> readRows(File file) {
		ArrayList<JSONObject> rows = new ArrayList<JSONObject>();
		if (!file.exists()) {
			return rows;
		}
		BufferedReader in = null;
		try {
			in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			String line;
			while ((line = in.readLine()) != null) {
				try {
					rows.add(new JSONObject(line));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(in);
		}
		return rows;
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
