package cn.ralvitor.ecalendar.settings;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.ralvitor.ecalendar.bean.CalendarEvent;
import cn.ralvitor.ecalendar.bean.Label;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.BackupFileManager;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.common.EventFactory;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.CalendarCursorQuery;
import cn.ralvitor.ecalendar.refactoring.bean.CalendarRecordBean;
import cn.ralvitor.ecalendar2.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen reads backup data chosen by the "version" extra into calendarEvents and noteGroups
 * and hands display to the handler. The import button then starts RestoreRunnable on a separate
 * thread.
 */
public class BackUpDetailsActivity extends EFragmentActivity implements View.OnClickListener {
	private LinearLayout rootLayout;
	private Button backButton;
	private Button bindBT;
	ProgressDialog progressDialog;
	BackupFileManager backupManager;
	ListView backupDataLV;
	BackupDetailsAdapter adapter;
	int version = 0;
	ArrayList<CalendarEvent> calendarEvents = new ArrayList<CalendarEvent>();
	private ArrayList<Label> noteGroups = new ArrayList<Label>();

	Handler handler = new BackUpDetailsHandler(this);
	public final int listLimit = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_backupdetail);
		rootLayout = (LinearLayout) findViewById(R.id.ll_root);
		backButton = (Button) findViewById(R.id.btn_backupAndRecovery_back);
		bindBT = (Button) findViewById(R.id.button1);
		backupDataLV = (ListView) findViewById(R.id.lv_backUpData);
		backButton.setOnClickListener(this);
		bindBT.setOnClickListener(this);
		setTheme(rootLayout);
		backupManager = new BackupFileManager(this);
		// A missing extra gives 0. That loads nothing, yet the empty list is still shown.
		version = getIntent().getIntExtra("version", 0);
		loadByVersion(version);
	}

	/**
	 * 根据版本加载对应文件
	 */
	private void loadByVersion(int version) {
		// 212 is checked before the switch. Any version not listed here loads nothing.
		if (version == 212) {
			loadTableData();
		} else if (version != 0) {
			switch (version) {
				case 300:
					// The file fallback runs only when no festival or task rows were found. Notes
					// and groups already read from the database stay in the lists, and the file
					// loader then appends its own entries to them.
					if (!loadDbData()) {
						loadLegacyFileData();
					}
					break;
				case 330:
					// This returns true when the festival, task or note cursor had rows, and only
					// then are the 3.3.0 files skipped.
					if (!loadNewDbData()) {
						loadEcalendarFiles();
					}
					break;
				case 600:
					loadTableFile();
					break;
				case 340:
					loadTableFile340();
					break;
			}
		}
		// This is sent whatever the loaders returned, including when nothing was loaded.
		handler.sendEmptyMessage(4);// 显示数据
	}

	/**
	 * 读取本地数据库中的节日、任务、笔记和笔记分组，有节日或任务时返回true
	 */
	private boolean loadDbData() {
		// The return value is true only when festival or task rows exist. Notes and note groups
		// are still added to the lists but do not change the result, so loadByVersion can fall
		// back to files even after notes were loaded.
		boolean isloadData = false;
		CalendarEvent calendarEvent = null;
		CalendarCursorQuery calendarCursorQuery = CalendarCursorQuery.getInstance(this);
		Cursor cFestival = calendarCursorQuery.queryMyFestivals();
		if (cFestival != null && cFestival.moveToFirst()) {
			do {
				// Column 10 decides the kind. 0 gives a festival, and any other value gives a
				// task.
				int rawType = cFestival.getInt(10);
				calendarEvent = new CalendarEvent();
				calendarEvent.id = -1;
				calendarEvent.title = cFestival.getString(5);
				calendarEvent.note = "";
				calendarEvent.isRing = 1;
				// The stored flag is inverted: 0 becomes isNormal 1 and any other value becomes 0.
				calendarEvent.isNormal = cFestival.getInt(4) == 0 ? 1 : 0;
				calendarEvent.startYear = cFestival.getInt(1);
				calendarEvent.startMonth = cFestival.getInt(2);
				calendarEvent.startDate = cFestival.getInt(3);
				calendarEvent.startHour = cFestival.getInt(8);
				calendarEvent.startMinute = cFestival.getInt(9);
				calendarEvent.cycle = cFestival.getInt(7);
				// Only cycle values 0, 1 and 2 are kept. Anything from 3 up is reset to 0.
				if (calendarEvent.cycle >= 3) {
					calendarEvent.cycle = 0;
				}
				calendarEvent.cycleWeek = 0;
				if (rawType == 0) {
					calendarEvent.lineType = 2;// 节日
					int festivalType = cFestival.getInt(6);// 节日类型
					// Festival type 2 maps to 1003 and 3 maps to 1004. Every other value,
					// including unknown ones, maps to 1005.
					if (festivalType == 2) {// 中国传统节日
						calendarEvent.subCatId = 1003;
					} else if (festivalType == 3) {// 国际节日
						calendarEvent.subCatId = 1004;
					} else {
						calendarEvent.subCatId = 1005;
					}
					calendarEvent.data = "";
				} else {
					calendarEvent.lineType = 3;// 任务
					calendarEvent.subCatId = 1000;
					try {
						// Tasks carry their start time again as JSON in data, while festivals get
						// an empty string. If building the JSON fails, data keeps whatever value
						// CalendarEvent starts with.
						calendarEvent.data = buildDateJson(calendarEvent.startYear, calendarEvent.startMonth, calendarEvent.startDate, calendarEvent.startHour,
								calendarEvent.startMinute);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				calendarEvents.add(calendarEvent);
				isloadData = true;
			} while (cFestival.moveToNext());
		}
		if (cFestival != null) {
			cFestival.close();
		}
		Cursor cContent = calendarCursorQuery.queryNoteContents();
		if (cContent != null && cContent.moveToFirst()) {
			do {
				CalendarEvent calendarRecordBean = new CalendarEvent();
				calendarRecordBean.id = -1;
				calendarRecordBean.lineType = 1;// 笔记
				calendarRecordBean.note = cContent.getString(1);// 笔记内容
				calendarRecordBean.extraLabel = cContent.getString(1);
				calendarRecordBean.title = "";
				calendarRecordBean.catId = -1;
				calendarRecordBean.isRing = 0;
				calendarRecordBean.isNormal = 1;
				// The Date getters use the default time zone. getYear counts from 1900 and
				// getMonth starts at 0. A note whose local date is 1 May 2013 gives getYear 113
				// and getMonth 4, stored as startYear 2013 and startMonth 5.
				Date date = new Date(cContent.getLong(4));// 笔记时间
				calendarRecordBean.startYear = date.getYear() + 1900;
				calendarRecordBean.startMonth = date.getMonth() + 1;
				calendarRecordBean.startDate = date.getDate();
				calendarRecordBean.startHour = date.getHours();
				calendarRecordBean.startMinute = date.getMinutes();
				calendarRecordBean.cycle = 0;
				calendarRecordBean.cycleWeek = 0;
				calendarRecordBean.data = "";
				calendarEvents.add(calendarRecordBean);
			} while (cContent.moveToNext());
		}
		if (cContent != null) {
			cContent.close();
		}
		Cursor cGroup = calendarCursorQuery.queryNoteGroups();
		if (cGroup != null && cGroup.moveToFirst()) {
			do {
				Label labelBean = new Label();
				labelBean.flag = 1;
				labelBean.isSync = 0;
				labelBean.sid = "";
				labelBean.labelName = cGroup.getString(1);
				labelBean.image = "1";
				// The group time is the moment of loading, not a value from the database.
				labelBean.time = System.currentTimeMillis();
				noteGroups.add(labelBean);
			} while (cGroup.moveToNext());
		}
		if (cGroup != null) {
			cGroup.close();
		}
		return isloadData;
	}

	/***
	 * 读取旧版本备份文件中的节日、任务、笔记和笔记分组
	 */
	private boolean loadLegacyFileData() {
		boolean isLoadData = false;
		CalendarEvent calendarEvent = null;
		// Each line of the file is one JSON object. A line that fails to parse is skipped. An
		// existing file sets the result to true even if reading stops on an exception, and entries
		// read before the failure stay in the list.
		File file = new File(AppConstants.rootDir + "festivalAndTask.txt");
		if (file.exists()) {
			try {
				BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
				String temp;
				while ((temp = br.readLine()) != null) {
					try {
						JSONObject tableJsonObject = new JSONObject(temp);
						int rawType = 0;
						if (tableJsonObject.has("rawType")) {
							rawType = tableJsonObject.getInt("rawType");
						}
						calendarEvent = new CalendarEvent();
						calendarEvent.id = -1;
						calendarEvent.title = tableJsonObject.has("festivalName") ? tableJsonObject.getString("festivalName") : "";
						calendarEvent.note = "";
						calendarEvent.isRing = 1;
						int isNormal = tableJsonObject.has("normalOrChina") ? tableJsonObject.getInt("normalOrChina") : 0;
						calendarEvent.isNormal = isNormal == 0 ? 1 : 0;
						// These constants stand in for keys missing from the line, so a line with
						// no date fields still yields an event.
						calendarEvent.startYear = tableJsonObject.has("year") ? tableJsonObject.getInt("year") : 2012;
						calendarEvent.startMonth = tableJsonObject.has("month") ? tableJsonObject.getInt("month") : 4;
						calendarEvent.startDate = tableJsonObject.has("date") ? tableJsonObject.getInt("date") : 13;
						calendarEvent.startHour = tableJsonObject.has("hour") ? tableJsonObject.getInt("hour") : 10;
						calendarEvent.startMinute = tableJsonObject.has("minute") ? tableJsonObject.getInt("minute") : 0;
						calendarEvent.cycle = tableJsonObject.has("festivalCycle") ? tableJsonObject.getInt("festivalCycle") : 0;
						if (calendarEvent.cycle >= 3) {
							calendarEvent.cycle = 0;
						}
						calendarEvent.cycleWeek = 0;
						if (rawType == 0) {
							calendarEvent.lineType = 2;// 节日
							// Without a type key the value 4 falls through to subCatId 1005.
							int festivalType = 4;
							if (tableJsonObject.has("type")) {
								festivalType = tableJsonObject.getInt("type");// 节日类型
							}
							if (festivalType == 2) {// 中国传统节日
								calendarEvent.subCatId = 1003;
							} else if (festivalType == 3) {// 国际节日
								calendarEvent.subCatId = 1004;
							} else {
								calendarEvent.subCatId = 1005;
							}
							calendarEvent.data = "";
						} else {
							calendarEvent.lineType = 3;// 任务
							calendarEvent.subCatId = 1000;
							// Tasks always get isNormal 1, overriding the normalOrChina value set
							// above.
							calendarEvent.isNormal = 1;
							calendarEvent.data = buildDateJson(calendarEvent.startYear, calendarEvent.startMonth, calendarEvent.startDate, calendarEvent.startHour,
									calendarEvent.startMinute);
						}
						calendarEvents.add(calendarEvent);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				br.close();
				isLoadData = true;
			} catch (Exception e) {
				e.printStackTrace();
				isLoadData = true;
			}
		}
		file = new File(AppConstants.rootDir + "noteContent.txt");
		if (file.exists()) {
			try {
				BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
				String temp;
				while ((temp = br.readLine()) != null) {
					try {
						JSONObject tableJsonObject = new JSONObject(temp);
						CalendarEvent calendarRecordBean = new CalendarEvent();
						calendarRecordBean.id = -1;
						calendarRecordBean.lineType = 1;// 笔记
						calendarRecordBean.note = tableJsonObject.has("content") ? tableJsonObject.getString("content") : "";// 笔记内容
						calendarRecordBean.extraLabel = calendarRecordBean.note;
						calendarRecordBean.title = "";
						calendarRecordBean.catId = -1;
						calendarRecordBean.isRing = 0;
						calendarRecordBean.isNormal = 1;
						// A note without a date key is placed at the current time.
						long longTime = tableJsonObject.has("date") ? tableJsonObject.getLong("date") : System.currentTimeMillis();
						Date date = new Date(longTime);// 笔记时间
						calendarRecordBean.startYear = date.getYear() + 1900;
						calendarRecordBean.startMonth = date.getMonth() + 1;
						calendarRecordBean.startDate = date.getDate();
						calendarRecordBean.startHour = date.getHours();
						calendarRecordBean.startMinute = date.getMinutes();
						calendarRecordBean.cycle = 0;
						calendarRecordBean.cycleWeek = 0;
						calendarRecordBean.data = "";
						calendarEvents.add(calendarRecordBean);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				br.close();
				isLoadData = true;
			} catch (Exception e) {
				e.printStackTrace();
				isLoadData = true;
			}
		}
		file = new File(AppConstants.rootDir + "noteGroup.txt");
		if (file.exists()) {
			try {
				BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
				String temp;
				while ((temp = br.readLine()) != null) {
					try {
						JSONObject tableJsonObject = new JSONObject(temp);
						Label labelBean = new Label();
						labelBean.flag = 1;
						labelBean.isSync = 0;
						labelBean.sid = "";
						labelBean.labelName = tableJsonObject.has("groupName") ? tableJsonObject.getString("groupName") : "";
						labelBean.image = "1";
						labelBean.time = System.currentTimeMillis();
						noteGroups.add(labelBean);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				br.close();
				isLoadData = true;
			} catch (Exception e) {
				e.printStackTrace();
				isLoadData = true;
			}
		}

		return isLoadData;
	}

	/**
	 * 读取旧版本数据库中的节日、任务、笔记和笔记分组
	 */
	private boolean loadTableData() {
		boolean isloadData = false;
		CalendarCursorQuery calendarCursorQuery = CalendarCursorQuery.getInstance(this);
		Cursor cFestival = calendarCursorQuery.queryFestivals();
		// On a fresh cursor, moveToNext moves from before the first row onto the first row, so
		// this behaves like moveToFirst.
		if (cFestival != null && cFestival.moveToNext()) {
			do {
				CalendarEvent calendarEvent = new CalendarEvent();
				calendarEvent.id = -1;
				calendarEvent.lineType = 2;// 节日
				calendarEvent.title = cFestival.getString(5);
				calendarEvent.note = "";
				calendarEvent.subCatId = 1005;
				calendarEvent.isRing = 1;
				// A nonzero column 1 means a solar date with month and day in columns 1 and 2.
				// Otherwise the lunar month and day come from columns 3 and 4. Every festival gets
				// year 2010, time 10:00, cycle 1 and subCatId 1005 whatever its stored type.
				if (cFestival.getInt(1) != 0) {
					calendarEvent.isNormal = 1;// 公历
					calendarEvent.startYear = 2010;
					calendarEvent.startMonth = cFestival.getInt(1);
					calendarEvent.startDate = cFestival.getInt(2);
					calendarEvent.startHour = 10;
					calendarEvent.startMinute = 0;
				} else {
					calendarEvent.isNormal = 0;// 农历
					calendarEvent.startYear = 2010;
					calendarEvent.startMonth = cFestival.getInt(3);
					calendarEvent.startDate = cFestival.getInt(4);
					calendarEvent.startHour = 10;
					calendarEvent.startMinute = 0;
				}
				calendarEvent.cycle = 1;
				calendarEvent.cycleWeek = 0;
				calendarEvent.data = "";
				calendarEvents.add(calendarEvent);
				isloadData = true;
			} while (cFestival.moveToNext());
		}
		if (cFestival != null) {
			cFestival.close();
		}
		Cursor cTask = calendarCursorQuery.queryTasks();
		if (cTask != null && cTask.moveToFirst()) {
			do {
				CalendarEvent calendarEvent = new CalendarEvent();
				calendarEvent.id = -1;
				calendarEvent.lineType = 3;// 任务
				calendarEvent.title = cTask.getString(6);
				calendarEvent.note = "";
				calendarEvent.subCatId = 1000;
				calendarEvent.isRing = 1;
				calendarEvent.isNormal = 1;
				calendarEvent.startYear = cTask.getInt(1);
				calendarEvent.startMonth = cTask.getInt(2);
				calendarEvent.startDate = cTask.getInt(3);
				calendarEvent.startHour = cTask.getInt(4);
				calendarEvent.startMinute = cTask.getInt(5);
				calendarEvent.cycle = 0;
				calendarEvent.cycleWeek = 0;
				try {
					calendarEvent.data = buildDateJson(calendarEvent.startYear, calendarEvent.startMonth, calendarEvent.startDate, calendarEvent.startHour,
							calendarEvent.startMinute);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				calendarEvents.add(calendarEvent);
				isloadData = true;
			} while (cTask.moveToNext());
		}
		if (cTask != null) {
			cTask.close();
		}
		Cursor cRecord = calendarCursorQuery.queryNoteContents();
		if (cRecord != null && cRecord.moveToFirst()) {
			// One Calendar instance is reused for all rows. setTimeInMillis replaces its whole
			// state each time. MONTH starts at 0, hence the +1.
			Calendar calendar = Calendar.getInstance();
			do {
				// Notes from this loader are CalendarRecordBean, a CalendarEvent subtype since it
				// goes into the same list. The other loaders build notes as plain CalendarEvent.
				CalendarRecordBean calendarRecordBean = new CalendarRecordBean();
				calendarRecordBean.id = -1;
				calendarRecordBean.lineType = 1;// 笔记
				calendarRecordBean.note = cRecord.getString(1);// 笔记内容
				calendarRecordBean.extraLabel = cRecord.getString(1);
				calendarRecordBean.title = "";
				calendarRecordBean.catId = -1;
				calendarRecordBean.isRing = 0;
				calendarRecordBean.isNormal = 1;
				calendar.setTimeInMillis(cRecord.getLong(4));
				calendarRecordBean.startYear = calendar.get(Calendar.YEAR);
				calendarRecordBean.startMonth = calendar.get(Calendar.MONTH) + 1;
				calendarRecordBean.startDate = calendar.get(Calendar.DATE);
				calendarRecordBean.startHour = calendar.get(Calendar.HOUR_OF_DAY);
				calendarRecordBean.startMinute = calendar.get(Calendar.MINUTE);
				calendarRecordBean.cycle = 0;
				calendarRecordBean.cycleWeek = 0;
				calendarRecordBean.data = "";
				calendarEvents.add(calendarRecordBean);
				isloadData = true;
			} while (cRecord.moveToNext());
		}
		if (cRecord != null) {
			cRecord.close();
		}
		Cursor cGroup = calendarCursorQuery.queryNoteGroups();
		if (cGroup != null && cGroup.moveToFirst()) {
			do {
				Label labelBean = new Label();
				labelBean.flag = 1;
				labelBean.isSync = 0;
				labelBean.sid = "";
				labelBean.labelName = cGroup.getString(1);
				labelBean.image = "1";
				labelBean.time = System.currentTimeMillis();
				noteGroups.add(labelBean);
				isloadData = true;
			} while (cGroup.moveToNext());
		}
		if (cGroup != null) {
			cGroup.close();
		}
		return isloadData;
	}

	/**
	 * The month is stored as given, so callers' 1-based months stay 1-based. For 2014, 3, 8, 9, 30
	 * the result is an object whose "nDate" member holds year 2014, month 3, date 8, hour 9 and
	 * minute 30.
	 */
	private String buildDateJson(int year, int month, int date, int hour, int minute) throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("year", year);
		jsonObject.put("month", month);
		jsonObject.put("date", date);
		jsonObject.put("hour", hour);
		jsonObject.put("minute", minute);
		JSONObject DateJson = new JSONObject();
		DateJson.put("nDate", jsonObject);
		// Concatenating with an empty string produces the JSON text through toString.
		return DateJson + "";
	}

	/**
	 * 加载3.3.0版本中的本地数据库中的数据
	 */
	private boolean loadNewDbData() {
		// Festivals and tasks keep their stored cycle and cycleWeek without the clamping used for
		// the older formats. Note groups are not read from this database.
		boolean isloadData = false;
		CalendarEvent calendarEvent = null;
		CalendarCursorQuery calendarCursorQuery = CalendarCursorQuery.getInstance(this);
		Cursor cFestival = calendarCursorQuery.queryEcalendarFestivals();
		if (cFestival != null && cFestival.moveToFirst()) {
			do {
				calendarEvent = new CalendarEvent();
				calendarEvent.id = -1;
				calendarEvent.lineType = 2;// 节日
				calendarEvent.title = cFestival.getString(5);
				calendarEvent.note = "";
				int festivalType = cFestival.getInt(19);// 节日类型
				if (festivalType == 2) {// 中国传统节日
					calendarEvent.subCatId = 1003;
				} else if (festivalType == 3) {// 国际节日
					calendarEvent.subCatId = 1004;
				} else {
					calendarEvent.subCatId = 1005;
				}
				calendarEvent.isRing = 1;
				calendarEvent.isNormal = cFestival.getInt(16) == 0 ? 1 : 0;
				calendarEvent.startYear = cFestival.getInt(6);
				calendarEvent.startMonth = cFestival.getInt(7);
				calendarEvent.startDate = cFestival.getInt(8);
				calendarEvent.startHour = cFestival.getInt(9);
				calendarEvent.startMinute = cFestival.getInt(10);
				calendarEvent.cycle = cFestival.getInt(17);
				calendarEvent.cycleWeek = cFestival.getInt(18);
				calendarEvent.data = "";
				calendarEvents.add(calendarEvent);
				AppUtils.handleTitle(calendarEvent.title);
				isloadData = true;
			} while (cFestival.moveToNext());
		}
		if (cFestival != null) {
			cFestival.close();
		}
		Cursor cTask = calendarCursorQuery.queryEcalendarTasks();
		if (cTask != null && cTask.moveToFirst()) {
			do {
				calendarEvent = new CalendarEvent();
				calendarEvent.id = -1;
				calendarEvent.lineType = 3;// 任务
				calendarEvent.title = cTask.getString(4);
				calendarEvent.note = "";
				calendarEvent.subCatId = 1000;
				// Tasks take isRing from column 22, while festivals always ring.
				calendarEvent.isRing = cTask.getInt(22);
				calendarEvent.isNormal = 1;
				calendarEvent.startYear = cTask.getInt(5);
				calendarEvent.startMonth = cTask.getInt(6);
				calendarEvent.startDate = cTask.getInt(7);
				calendarEvent.startHour = cTask.getInt(8);
				calendarEvent.startMinute = cTask.getInt(9);
				calendarEvent.cycle = cTask.getInt(20);
				calendarEvent.cycleWeek = cTask.getInt(21);
				try {
					calendarEvent.data = calendarEvent.data = buildDateJson(calendarEvent.startYear, calendarEvent.startMonth, calendarEvent.startDate, calendarEvent.startHour,
							calendarEvent.startMinute);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				calendarEvents.add(calendarEvent);
				AppUtils.handleTitle(calendarEvent.title);
				isloadData = true;
			} while (cTask.moveToNext());
		}
		if (cTask != null) {
			cTask.close();
		}
		Cursor cRecord = calendarCursorQuery.queryEcalendarNotes();
		if (cRecord != null && cRecord.moveToFirst()) {
			do {
				// The try is per row, so a row that throws is skipped and the loop goes on.
				// isloadData is set once after the loop, so the method returns true whenever the
				// cursor had at least one row, even if every row failed. data is not set for notes
				// here.
				try {
					calendarEvent = new CalendarEvent();
					calendarEvent.id = -1;
					calendarEvent.lineType = 1;// 笔记
					calendarEvent.note = cRecord.getString(4);// 笔记内容
					calendarEvent.extraLabel = cRecord.getString(4);
					calendarEvent.title = "";
					calendarEvent.catId = -1;
					calendarEvent.isRing = 0;
					calendarEvent.isNormal = 1;
					calendarEvent.startYear = cRecord.getInt(6);
					calendarEvent.startMonth = cRecord.getInt(7);
					calendarEvent.startDate = cRecord.getInt(8);
					calendarEvent.startHour = cRecord.getInt(9);
					calendarEvent.startMinute = cRecord.getInt(10);
					calendarEvent.cycle = 0;
					calendarEvent.cycleWeek = 0;
					calendarEvents.add(calendarEvent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} while (cRecord.moveToNext());
			isloadData = true;
		}
		if (cRecord != null) {
			cRecord.close();
		}
		return isloadData;
	}

	/**
	 * 加载3.3.0版本中的文件数据
	 */
	private boolean loadEcalendarFiles() {
		boolean isLoadData = false;
		CalendarEvent calendarEvent = null;
		// The keys are column positions written as strings, matching the cursor columns read in
		// loadNewDbData. getString and getInt throw when a key is missing, so a line missing any
		// required key is skipped whole.
		File file = new File(AppConstants.rootDir + "ecalendarFestival.txt");
		if (file.exists()) {
			try {
				BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
				String temp;
				while ((temp = br.readLine()) != null) {
					try {
						JSONObject tableJsonObject = new JSONObject(temp);
						calendarEvent = new CalendarEvent();
						calendarEvent.id = -1;
						calendarEvent.lineType = 2;// 节日
						calendarEvent.title = tableJsonObject.getString("5");
						calendarEvent.note = "";
						int festivalType = tableJsonObject.getInt("19");// 节日类型
						if (festivalType == 2) {// 中国传统节日
							calendarEvent.subCatId = 1003;
						} else if (festivalType == 3) {// 国际节日
							calendarEvent.subCatId = 1004;
						} else {
							calendarEvent.subCatId = 1005;
						}
						calendarEvent.isRing = 1;
						calendarEvent.isNormal = tableJsonObject.getInt("16") == 0 ? 1 : 0;
						calendarEvent.startYear = tableJsonObject.getInt("6");
						calendarEvent.startMonth = tableJsonObject.getInt("7");
						calendarEvent.startDate = tableJsonObject.getInt("8");
						calendarEvent.startHour = tableJsonObject.getInt("9");
						calendarEvent.startMinute = tableJsonObject.getInt("10");
						calendarEvent.cycle = tableJsonObject.getInt("17");
						calendarEvent.cycleWeek = tableJsonObject.getInt("18");
						calendarEvent.data = "";
						calendarEvents.add(calendarEvent);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				br.close();
				isLoadData = true;
			} catch (Exception e) {
				e.printStackTrace();
				isLoadData = true;
			}
		}
		file = new File(AppConstants.rootDir + "ecalendarTask.txt");
		if (file.exists()) {
			try {
				BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
				String temp;
				while ((temp = br.readLine()) != null) {
					try {
						JSONObject tableJsonObject = new JSONObject(temp);
						calendarEvent = new CalendarEvent();
						calendarEvent.id = -1;
						calendarEvent.lineType = 3;// 任务
						calendarEvent.title = tableJsonObject.getString("4");
						calendarEvent.note = "";
						calendarEvent.subCatId = 1000;
						calendarEvent.isRing = tableJsonObject.getInt("22");
						calendarEvent.isNormal = 1;
						calendarEvent.startYear = tableJsonObject.getInt("5");
						calendarEvent.startMonth = tableJsonObject.getInt("6");
						calendarEvent.startDate = tableJsonObject.getInt("7");
						calendarEvent.startHour = tableJsonObject.getInt("8");
						calendarEvent.startMinute = tableJsonObject.getInt("9");
						calendarEvent.cycle = tableJsonObject.getInt("20");
						calendarEvent.cycleWeek = tableJsonObject.getInt("21");
						calendarEvent.data = buildDateJson(calendarEvent.startYear, calendarEvent.startMonth, calendarEvent.startDate, calendarEvent.startHour,
								calendarEvent.startMinute);
						calendarEvents.add(calendarEvent);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				br.close();
				isLoadData = true;
			} catch (Exception e) {
				e.printStackTrace();
				isLoadData = true;
			}
		}
		file = new File(AppConstants.rootDir + "ecalendarNoteBook.txt");
		if (file.exists()) {
			try {
				BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
				String temp;
				while ((temp = br.readLine()) != null) {
					try {
						JSONObject tableJsonObject = new JSONObject(temp);
						CalendarEvent calendarRecordBean = new CalendarEvent();
						calendarRecordBean.id = -1;
						calendarRecordBean.lineType = 1;// 笔记
						calendarRecordBean.note = tableJsonObject.getString("4");// 笔记内容
						calendarRecordBean.extraLabel = tableJsonObject.getString("4");
						calendarRecordBean.title = "";
						calendarRecordBean.catId = -1;
						calendarRecordBean.isRing = 0;
						calendarRecordBean.isNormal = 1;
						calendarRecordBean.startYear = tableJsonObject.getInt("6");
						calendarRecordBean.startMonth = tableJsonObject.getInt("7");
						calendarRecordBean.startDate = tableJsonObject.getInt("8");
						calendarRecordBean.startHour = tableJsonObject.getInt("9");
						calendarRecordBean.startMinute = tableJsonObject.getInt("10");
						calendarRecordBean.cycle = 0;
						calendarRecordBean.cycleWeek = 0;
						calendarEvents.add(calendarRecordBean);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				br.close();
				isLoadData = true;
			} catch (Exception e) {
				e.printStackTrace();
				isLoadData = true;
			}
		}
		file = new File(AppConstants.rootDir + "ecalendarNoteGroup.txt");
		if (file.exists()) {
			try {
				BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
				String temp;
				while ((temp = br.readLine()) != null) {
					try {
						JSONObject tableJsonObject = new JSONObject(temp);
						Label labelBean = new Label();
						labelBean.id = tableJsonObject.getInt("0");
						// Only key "1" is optional and defaults to an empty sid. Every other label
						// field must be present or the line is dropped.
						labelBean.sid = tableJsonObject.has("1") ? tableJsonObject.getString("1") : "";
						labelBean.flag = tableJsonObject.getInt("2");
						labelBean.isSync = tableJsonObject.getInt("3");
						labelBean.labelName = tableJsonObject.getString("4");
						labelBean.image = tableJsonObject.getString("5");
						labelBean.time = tableJsonObject.getLong("6");
						noteGroups.add(labelBean);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				br.close();
				isLoadData = true;
			} catch (Exception e) {
				e.printStackTrace();
				isLoadData = true;
			}
		}
		return isLoadData;
	}

	/**
	 * 读取3.4.0版本的数据
	 */
	private boolean loadTableFile340() {
		boolean isLoadData = false;
		CalendarEvent calendarEvent = null;
		File file = new File(AppConstants.rootDir + "ecalendarTableData340.txt");
		if (file.exists()) {
			try {
				BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
				String temp;
				while ((temp = br.readLine()) != null) {
					try {
						JSONObject tableJsonObject = new JSONObject(temp);
						// EventFactory picks the event class from lineType and catId before any
						// fields are copied in.
						calendarEvent = EventFactory.createEvent(tableJsonObject.getInt("lineType"), tableJsonObject.getInt("catId"));
						calendarEvent.id = tableJsonObject.getInt("id");
						calendarEvent.lineType = tableJsonObject.getInt("lineType");
						calendarEvent.title = tableJsonObject.getString("title");
						calendarEvent.note = tableJsonObject.getString("note");
						calendarEvent.isRing = tableJsonObject.getInt("isRing");
						calendarEvent.isNormal = tableJsonObject.getInt("isNormal");
						calendarEvent.startYear = tableJsonObject.getInt("syear");
						calendarEvent.startMonth = tableJsonObject.getInt("smonth");
						calendarEvent.startDate = tableJsonObject.getInt("sdate");
						calendarEvent.startHour = tableJsonObject.getInt("shour");
						calendarEvent.startMinute = tableJsonObject.getInt("sminute");
						calendarEvent.cycle = tableJsonObject.getInt("cycle");
						calendarEvent.cycleWeek = tableJsonObject.getInt("cycleWeek");
						calendarEvent.data = tableJsonObject.getString("data");
						// The cast to CalendarRecordBean for notes assumes EventFactory returns
						// that type for lineType 1. A ClassCastException would escape the per-line
						// catch and end reading of the file. In this format subCatId is taken from
						// the catId key, and catId itself is left unset.
						if (calendarEvent.lineType != 1) {
							calendarEvent.subCatId = tableJsonObject.getInt("catId");
						} else {
							((CalendarRecordBean) calendarEvent).summarizeContent();
						}
						calendarEvents.add(calendarEvent);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				br.close();
				isLoadData = true;
			} catch (Exception e) {
				e.printStackTrace();
				isLoadData = true;
			}
		}

		file = new File(AppConstants.rootDir + "ecalendarNoteGroup340.txt");
		if (file.exists()) {
			try {
				BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
				String temp;
				while ((temp = br.readLine()) != null) {
					try {
						JSONObject tableJsonObject = new JSONObject(temp);
						Label labelBean = new Label();
						labelBean.id = tableJsonObject.getInt("id");
						labelBean.labelName = tableJsonObject.getString("labelName");
						labelBean.image = tableJsonObject.getString("image");
						labelBean.time = tableJsonObject.getLong("time");
						noteGroups.add(labelBean);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				br.close();
				isLoadData = true;
			} catch (Exception e) {
				e.printStackTrace();
				isLoadData = true;
			}
		}
		return isLoadData;
	}

	/**
	 * 读取当前版本备份文件中的数据和标签
	 */
	private boolean loadTableFile() {
		boolean isLoadData = false;
		CalendarEvent calendarEvent = null;
		// The file names come from BackupFileManager, so this reader and the writer share one
		// name.
		File file = new File(AppConstants.rootDir + BackupFileManager.tableFileName);
		if (file.exists()) {
			try {
				BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
				String temp;
				while ((temp = br.readLine()) != null) {
					try {
						JSONObject tableJsonObject = new JSONObject(temp);
						// The factory gets sub_catid here, where the 340 format passes catId.
						calendarEvent = EventFactory.createEvent(tableJsonObject.getInt("lineType"), tableJsonObject.getInt("sub_catid"));
						calendarEvent.id = tableJsonObject.getInt("id");
						calendarEvent.lineType = tableJsonObject.getInt("lineType");
						calendarEvent.title = tableJsonObject.getString("title");
						calendarEvent.note = tableJsonObject.getString("note");
						calendarEvent.catId = tableJsonObject.getInt("catId");
						calendarEvent.isRing = tableJsonObject.getInt("isRing");
						calendarEvent.isNormal = tableJsonObject.getInt("isNormal");
						calendarEvent.startYear = tableJsonObject.getInt("syear");
						calendarEvent.startMonth = tableJsonObject.getInt("smonth");
						calendarEvent.startDate = tableJsonObject.getInt("sdate");
						calendarEvent.startHour = tableJsonObject.getInt("shour");
						calendarEvent.startMinute = tableJsonObject.getInt("sminute");
						calendarEvent.cycle = tableJsonObject.getInt("cycle");
						calendarEvent.cycleWeek = tableJsonObject.getInt("cycleWeek");
						calendarEvent.data = tableJsonObject.getString("data");
						calendarEvent.otherData = tableJsonObject.getString("otherData");
						calendarEvent.timeMillis = tableJsonObject.getLong("time");
						calendarEvent.subCatId = tableJsonObject.getInt("sub_catid");
						calendarEvents.add(calendarEvent);
						// The object was added to the list just before, so summarizeContent
						// changes the instance the list already holds. The cast assumes
						// EventFactory returns a CalendarRecordBean for lineType 1. A
						// ClassCastException is not a JSONException, so it would skip the per-line
						// catch, reach the outer catch and stop reading the rest of the file.
						if (calendarEvent.lineType == 1 || calendarEvent.lineType == 1) {
							((CalendarRecordBean) calendarEvent).summarizeContent();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				br.close();
				isLoadData = true;
			} catch (Exception e) {
				e.printStackTrace();
				isLoadData = true;
			}
		}

		file = new File(AppConstants.rootDir + BackupFileManager.labelFileName);
		if (file.exists()) {
			try {
				BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
				String temp;
				while ((temp = br.readLine()) != null) {
					try {
						JSONObject tableJsonObject = new JSONObject(temp);
						Label labelBean = new Label();
						labelBean.id = tableJsonObject.getInt("id");
						labelBean.labelName = tableJsonObject.getString("labelName");
						labelBean.image = tableJsonObject.getString("image");
						labelBean.time = tableJsonObject.getLong("time");
						noteGroups.add(labelBean);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				br.close();
				isLoadData = true;
			} catch (Exception e) {
				e.printStackTrace();
				isLoadData = true;
			}
		}
		return isLoadData;
	}

	/**
	 * 用于执行导入操作
	 */
	private void startLoading() {
		// Message 0 is queued before the worker thread starts, so the handler sees it ahead of
		// anything the runnable sends.
		handler.sendEmptyMessage(0);
		new Thread(new RestoreRunnable(this)).start();
	}

	@Override
	protected void onDestroy() {
		// Dismissing the dialog here keeps a dialog that is still showing from outliving its
		// activity window.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// These are separate checks rather than an else chain. Each button matches only its own
		// branch.
		if (v == backButton) {
			this.finish();
		}
		if (v == bindBT) {
			startLoading();
		}

	}
}
