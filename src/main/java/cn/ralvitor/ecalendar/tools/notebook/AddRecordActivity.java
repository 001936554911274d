package cn.ralvitor.ecalendar.tools.notebook;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.ECalendar;
import cn.ralvitor.ecalendar.bean.ScheduleItem;
import cn.ralvitor.ecalendar.common.ConfirmDialog;
import cn.ralvitor.ecalendar.common.DataChangeNotifier;
import cn.ralvitor.ecalendar.common.EGuideDataFragmentActivity;
import cn.ralvitor.ecalendar.common.EventFactory;
import cn.ralvitor.ecalendar.common.GlobalData;
import cn.ralvitor.ecalendar.common.customviews.NoticeTextView;
import cn.ralvitor.ecalendar.common.customviews.imageviewer.ImageViewer;
import cn.ralvitor.ecalendar.model.ItemState;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.manager.ReminderManager;
import cn.ralvitor.ecalendar.nongliManager.CnNongLiManager;
import cn.ralvitor.ecalendar.refactoring.bean.CalendarRecordBean;
import cn.ralvitor.ecalendar.refactoring.bean.data.DataRecordBean;
import cn.ralvitor.ecalendar.refactoring.bean.data.MediaItem;
import cn.ralvitor.ecalendar.refactoring.bean.data.PeopleItem;
import cn.ralvitor.ecalendar.refactoring.bean.data.Peoples;
import cn.ralvitor.ecalendar.refactoring.bean.data.PlaceItem;
import cn.ralvitor.ecalendar.tools.life.LifePublishRelativeLayout;
import cn.ralvitor.ecalendar.tools.notebook.imagelvjing.DealImageActivity;
import cn.ralvitor.ecalendar.tools.record.RecordEvent;
import cn.ralvitor.ecalendar.tools.task.SelectContactActivity;
import cn.ralvitor.ecalendar.tools.task.picker.DateTimePickerView;
import cn.ralvitor.ecalendar.tools.task.util.CalendarEventModel;
import cn.ralvitor.ecalendar.tools.task.util.CalendarAccountInfo;
import cn.ralvitor.ecalendar.settings.GestureLockState;
import cn.ralvitor.ecalendar.tools.task.util.TaskUtil;
import cn.ralvitor.ecalendar.tools.task.util.CalendarQueryListener;
import cn.ralvitor.ecalendar2.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddRecordActivity extends EGuideDataFragmentActivity {
	private static final int REQUEST_DEALIMAGE = 1001;
	private static final int REQUEST_SELCTCONTACT = 1002;
	static final int REQUEST_SELCTGROUP = 1000;
	static final int REQUEST_SELCTPOI = 1003;
	private static final int REQUEST_SHOWIMAGE = 1004;

	private TextView timeDetailText;
	private LinearLayout startEndLayout;
	private TextView startDateText;
	private TextView startTimeText;
	private TextView endDateText;
	private TextView endTimeText;
	DateTimePickerView datePickerView;
	RelativeLayout noticeLayout;
	NoticeTextView noticeText;
	NoticeSelectView noticeSelector;
	RelativeLayout replyLayout;
	TextView replyText;
	RepeatSelectedView repeatSelector;
	private RelativeLayout picturesLayout;
	private RecordPicturesView picturesView;
	private RelativeLayout addressLayout;
	private TextView addressDetailText;
	private TextView addressNameText;
	Button deleteAddressButton;
	private RecordVoicePlayView voicePlayView;
	private RelativeLayout voiceLayout;
	private FrameLayout transparentLayer;
	private RelativeLayout peopleLayout;
	private LinearLayout peopleListLayout;
	private CalendarDbManager recordManager;
	private CnNongLiManager lunar;
	private String[] hintTexts;
	private TaskUtil calendarController;
	long eventId;
	private long startMillis;
	CalendarEventModel cal;
	private RelativeLayout titleLayout;
	private EditText titleEdit;
	ImageView voiceButton;
	private FragmentManager fragmentManager;
	RecordFragment mRecordFragment;
	private LifePublishRelativeLayout rootLayout;
	Context context;
	private LinearLayout containsLayout;
	RelativeLayout bookLayout;
	ImageView okButton;
	ImageView imageButton;
	ImageView peopleButton;
	ImageView addressButton;
	private TextView bookText;
	Button backButton;
	EditText contentEdit;
	RelativeLayout timeLayout;
	LinearLayout startTimeLayout;
	LinearLayout endTimeLayout;
	LinearLayout timeRecordsLayout;
	private TextView timeSummaryText;
	private ScheduleItem dateModel = null;
	private boolean hasEndTime = false;
	/**
	 * Whenever picturePaths is non-empty, its last entry is an empty slot added after the real
	 * paths. Code that counts or walks real pictures uses size() - 1.
	 */
	ArrayList<String> picturePaths = new ArrayList<String>();
	String placeAddress = "";
	String placeName = "";
	private String placeLatitude = "";
	private String placeLongitude = "";
	ArrayList<PeopleItem> peopleItems = new ArrayList<PeopleItem>();
	ArrayList<Peoples> peoples = new ArrayList<Peoples>();
	public JSONArray contactsJson = new JSONArray();
	CalendarRecordBean recordInfo = new CalendarRecordBean();
	DataRecordBean recordBean = new DataRecordBean();
	boolean keyboardOpen = false;
	private int categoryId = -1;
	boolean isNewRecord = true;
	String originalSnapshot = "";
	int recordType = 0;
	boolean canSave = true;
	boolean isSysCalendar = false;
	ArrayList<CalendarAccountInfo> calendarAccounts = new ArrayList<CalendarAccountInfo>();
	boolean voiceShowing = false;
	String audioPath = "";
	String audioName = "";
	private RecordPicturesView.ImageActionCallback picturesListener = new AddRecordPicturesListener(this);
	private RecordPeoplesView.PeoplesListener peoplesListener = new AddRecordAttachmentListener(this);
	private RepeatSelectedView.RepeatSelectListener repeatListener = new AddRecordDateListener(this);
	private NoticeSelectView.NoticeListener noticeListener = new AddRecordReminderListener(this);
	private DateTimePickerView.DateClickListener dateListener = new AddRecordActivityResultListener(this);
	private CalendarQueryListener calendarListener = new CalendarAccountCallback(this);
	private RecordVoicePlayView.RecordVoicePlayListener voicePlayListener = new AddRecordCallback(this);
	private RecordFragment.RecordListener mRecordFragmentListener = new RecordTextListener(this);
	int pendingRequest = -1;
	int panelMode = -1;
	Handler handler = new AddRecordMessageHandler(this);

	/**
	 * These static methods let the listener classes reach the private methods below.
	 */
	static int access$5800(AddRecordActivity activity, ArrayList list, long id) {
		return activity.findAccountIndex(list, id);
	}

	static void access$6100(AddRecordActivity activity, long id) {
		activity.queryCalendarEvent(id);
	}

	static void access$6200(AddRecordActivity activity, String jsonStr, boolean hasEndTime) {
		activity.applyDateSelection(jsonStr, hasEndTime);
	}

	static void access$6400(AddRecordActivity activity, boolean action, String filePath) {
		activity.openPictureScreen(action, filePath);
	}

	static void access$7600(AddRecordActivity activity, String filePath) {
		activity.showVoicePlayer(filePath);
	}

	static void access$8200(AddRecordActivity activity, boolean show) {
		activity.showPictures(show);
	}

	static void access$8500(AddRecordActivity activity, boolean action) {
		activity.showPeoples(action);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_add_record);
		// Extras must be read first, because initViews branches on recordType and isSysCalendar.
		readIntentExtras();
		initViews();
		// Unregistered in onDestroy.
		EventBus.getDefault().register(this);
	}

	private void readIntentExtras() {
		context = this;
		recordManager = CalendarDbManager.getInstance(context);
		// With no type extra, the record is treated as type 1.
		recordType = getIntent().getIntExtra("type", 1);
		isSysCalendar = getIntent().getBooleanExtra("isSysCalendar", false);
		eventId = getIntent().getLongExtra("eventId", -1L);
		startMillis = getIntent().getLongExtra("startMillis", -1L);
	}

	public void initViews() {
		initRootLayout();

		backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(createClickListener());

		titleLayout = (RelativeLayout) findViewById(R.id.rl_editText_title);
		titleEdit = (EditText) findViewById(R.id.editText_title);
		contentEdit = (EditText) findViewById(R.id.editText_content);
		AppUtils.setupEditText(contentEdit);
		if (recordType == 0) {
			titleLayout.setVisibility(View.VISIBLE);
			contentEdit.setTextSize(16.0F);
			contentEdit.setTextColor(this.getResources().getColor(R.color.black_70));
			hintTexts = this.getResources().getStringArray(R.array.records_arr_1);
			// Math.random() * 2 truncates to 0 or 1, so each hint array needs at least two
			// entries. Any recordType other than 0, 1 or 2 sets no hint.
			int temp = (int) (Math.random() * 2.0);
			contentEdit.setHint(hintTexts[temp]);
		} else if (recordType == 1 || recordType == 2) {
			titleLayout.setVisibility(View.GONE);
			contentEdit.setTextSize(18.0F);
			contentEdit.setTextColor(this.getResources().getColor(R.color.black));
			hintTexts = this.getResources().getStringArray(R.array.records_arr_2);
			int temp = (int) (Math.random() * 2.0);
			contentEdit.setHint(hintTexts[temp]);
		}

		timeLayout = (RelativeLayout) findViewById(R.id.rl_records_time);
		timeRecordsLayout = (LinearLayout) findViewById(R.id.ll_time_records);
		timeRecordsLayout.setOnClickListener(createClickListener());
		startTimeLayout = (LinearLayout) findViewById(R.id.ll_start_time);
		startTimeLayout.setOnClickListener(createClickListener());
		endTimeLayout = (LinearLayout) findViewById(R.id.ll_end_time);
		endTimeLayout.setOnClickListener(createClickListener());

		timeSummaryText = (TextView) findViewById(R.id.text_time_records_1);
		timeDetailText = (TextView) findViewById(R.id.text_time_records_2);
		startEndLayout = (LinearLayout) findViewById(R.id.ll_start_end);

		startDateText = (TextView) findViewById(R.id.text_start_time_1);
		startTimeText = (TextView) findViewById(R.id.text_start_time_2);
		endDateText = (TextView) findViewById(R.id.text_end_time_1);
		endTimeText = (TextView) findViewById(R.id.text_end_time_2);

		containsLayout = (LinearLayout) findViewById(R.id.ll_contains);
		transparentLayer = (FrameLayout) findViewById(R.id.fl_trans);
		transparentLayer.setOnTouchListener(new AddRecordTouchListener(this));
		setContainerVisible(false);

		noticeLayout = (RelativeLayout) findViewById(R.id.ll_select_notice);
		noticeLayout.setOnClickListener(createClickListener());
		noticeText = (NoticeTextView) findViewById(R.id.text_notice_now);

		replyLayout = (RelativeLayout) findViewById(R.id.ll_select_reply);
		replyLayout.setOnClickListener(createClickListener());
		replyText = (TextView) findViewById(R.id.text_reply_now);

		okButton = (ImageView) findViewById(R.id.btn_ok);
		okButton.setOnClickListener(createClickListener());

		imageButton = (ImageView) findViewById(R.id.button_image);
		imageButton.setOnClickListener(createClickListener());
		peopleButton = (ImageView) findViewById(R.id.button_people);
		peopleButton.setOnClickListener(createClickListener());
		addressButton = (ImageView) findViewById(R.id.button_address);
		addressButton.setOnClickListener(createClickListener());

		bookLayout = (RelativeLayout) findViewById(R.id.btn_my_book);
		bookLayout.setOnClickListener(createClickListener());
		bookText = (TextView) findViewById(R.id.text_my_book);

		picturesLayout = (RelativeLayout) findViewById(R.id.rl_details_picture);
		picturesLayout.setVisibility(View.GONE);
		peopleLayout = (RelativeLayout) findViewById(R.id.ll_people_show);
		peopleListLayout = (LinearLayout) findViewById(R.id.ll_people_list);
		peopleLayout.setVisibility(View.GONE);
		addressLayout = (RelativeLayout) findViewById(R.id.ll_address_show);
		addressNameText = (TextView) findViewById(R.id.text_address_name);
		addressDetailText = (TextView) findViewById(R.id.text_address_detials);
		addressLayout.setVisibility(View.GONE);
		deleteAddressButton = (Button) findViewById(R.id.button_delete_address);
		deleteAddressButton.setOnClickListener(createClickListener());

		voiceButton = (ImageView) findViewById(R.id.button_voice);
		voiceButton.setOnClickListener(createClickListener());
		voiceLayout = (RelativeLayout) findViewById(R.id.ll_details_voice);

		// System calendar events offer no picture, people or voice buttons.
		if (isSysCalendar) {
			imageButton.setVisibility(View.GONE);
			peopleButton.setVisibility(View.GONE);
			voiceButton.setVisibility(View.GONE);
		}
	}

	private void initRootLayout() {
		rootLayout = (LifePublishRelativeLayout) findViewById(R.id.rl_root);
		setTheme(rootLayout);
		rootLayout.setResizeableScrollViewListener(new AddRecordLayoutListener(this));
	}

	/**
	 * There are three sources. A system calendar event is loaded only on API 14 and above, where
	 * the platform calendar provider exists. Preloaded guide data comes second. Otherwise the
	 * local record given by beanId is used, where -1 means a new record.
	 */
	final void initData() {
		if (isSysCalendar) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				startCalendarQuery();
			}
		} else if (usePreloadData && preloadData != null) {
			fillFromBean();
		} else {
			int beanId = getIntent().getIntExtra("beanId", -1);
			if (beanId == -1) {// 新建日程
				initNewRecord();
			} else {// 修改日程
				isNewRecord = false;
				loadRecord(beanId);
				initOldRecord();
			}
		}
	}

	/**
	 * The whole fill sits in one try block. A number that fails to parse stops the fill at that
	 * field, and later fields keep their defaults.
	 */
	private void fillFromBean() {
		noticeLayout.setVisibility(View.VISIBLE);
		replyLayout.setVisibility(View.VISIBLE);
		peopleLayout.setVisibility(View.GONE);

		try {
			recordInfo.lineType = 8;
			recordInfo.subCatId = 8001;
			recordInfo.title = preloadData.title;
			recordInfo.note = preloadData.content;
			updateContentText();

			Calendar c = Calendar.getInstance();

			long start;
			if (!TextUtils.isEmpty(preloadData.start_time)) {
				start = Long.parseLong(preloadData.start_time);
			} else {
				start = 0L;
			}
			// A start of 0 or less keeps the current time.
			if (start > 0L) {
				c.setTimeInMillis(start);
			}
			recordInfo.startYear = c.get(Calendar.YEAR);
			recordInfo.startMonth = c.get(Calendar.MONTH) + 1;
			recordInfo.startDate = c.get(Calendar.DATE);
			recordInfo.startHour = c.get(Calendar.HOUR_OF_DAY);
			recordInfo.startMinute = c.get(Calendar.MINUTE);

			long end;
			if (!TextUtils.isEmpty(preloadData.end_time)) {
				end = Long.parseLong(preloadData.end_time);
			} else {
				end = 0L;
			}
			if (end > 0L) {
				recordBean.end_date = end;
			}
			computeEndDate(recordBean.end_date);
			updateTimeViews(hasEndTime, recordBean.is_allday == 1);

			// An advance that is empty or not positive turns the ring off.
			if (!TextUtils.isEmpty(preloadData.advance)
					&& Integer.parseInt(preloadData.advance) > 0) {
				recordInfo.advance = Integer.parseInt(preloadData.advance);
				String showStr = recordBean.is_allday == 1 ? DateUtils.getAllDayNoticeName(recordInfo.advance)
						: DateUtils.getNoticeName(recordInfo.advance);
				noticeText.setText(showStr);
			} else {
				recordInfo.isRing = 0;
				noticeText.setText(context.getResources().getString(R.string.noNotice));
			}

			// An empty or negative cycle_type leaves the repeat unchanged and clears stop_date. An
			// empty cycle_week counts as 0.
			if (!TextUtils.isEmpty(preloadData.cycle_type)
					&& Integer.parseInt(preloadData.cycle_type) >= 0) {
				try {
					int type = Integer.parseInt(preloadData.cycle_type);
					int week = !TextUtils.isEmpty(preloadData.cycle_week) ? Integer
							.parseInt(preloadData.cycle_week) : 0;

					recordInfo.cycle = type;
					recordInfo.cycleWeek = week;
					replyText.setText(AppUtils.getRepeatText(recordInfo));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				replyText.setText(AppUtils.getRepeatText(recordInfo));
				recordBean.stop_date = 0L;
			}

			if (!TextUtils.isEmpty(preloadData.is_normal)) {
				try {
					recordInfo.isNormal = Integer.parseInt(preloadData.is_normal);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (!TextUtils.isEmpty(preloadData.pic_url)) {
				// The single pic_url is followed by the trailing empty slot that picturePaths
				// requires.
				picturePaths.add(preloadData.pic_url);
				if (picturePaths.size() > 0) {
					picturePaths.add("");
				}
				showPictures(picturePaths.size() > 0);
			} else {
				showPictures(false);
			}

			placeName = preloadData.place;
			updateAddressView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initNewRecord() {
		categoryId = getIntent().getIntExtra("catId", -1);
		// When no catId extra is given, the last used category is reused. An explicit catId
		// becomes the new last category.
		if (categoryId == -1) {
			categoryId = CategoryPrefs.getLastCategoryId();
		} else {
			CategoryPrefs.setLastCategoryId(categoryId);
		}
		setBookShow();

		Calendar currentCalendar = Calendar.getInstance();

		// 设置开始时间
		int year = getIntent().getIntExtra("year", 0);
		int month = getIntent().getIntExtra("month", 0);
		int date = getIntent().getIntExtra("date", 0);

		// All three extras must be non-zero to use the given day, and month arrives 1-based. Type
		// 0 takes the current clock time on that day. Types 1 and 2 start one hour after the
		// current clock time: at 14:25 they start at 15:25, and at 23:30 the start moves to the
		// next day.
		if (year != 0 && month != 0 && date != 0) {
			if (recordType == 0) {
				recordInfo.startYear = year;
				recordInfo.startMonth = month;
				recordInfo.startDate = date;
				recordInfo.startHour = currentCalendar.get(Calendar.HOUR_OF_DAY);
				recordInfo.startMinute = currentCalendar.get(Calendar.MINUTE);
			} else if (recordType == 1 || recordType == 2) {
				// Calendar months are 0-based, while the record fields are 1-based.
				month--;
				currentCalendar.set(year, month, date, // 获取的月是0开始
						currentCalendar.get(Calendar.HOUR_OF_DAY),
						currentCalendar.get(Calendar.MINUTE));
				currentCalendar.setTimeInMillis(currentCalendar.getTimeInMillis() + 3600000L);
				recordInfo.startYear = currentCalendar.get(Calendar.YEAR);
				recordInfo.startMonth = currentCalendar.get(Calendar.MONTH) + 1;
				recordInfo.startDate = currentCalendar.get(Calendar.DATE);
				recordInfo.startHour = currentCalendar.get(Calendar.HOUR_OF_DAY);
				recordInfo.startMinute = currentCalendar.get(Calendar.MINUTE);
			}
		} else if (recordType == 0) {
			recordInfo.startYear = currentCalendar.get(Calendar.YEAR);
			recordInfo.startMonth = currentCalendar.get(Calendar.MONTH) + 1;
			recordInfo.startDate = currentCalendar.get(Calendar.DATE);
			recordInfo.startHour = currentCalendar.get(Calendar.HOUR_OF_DAY);
			recordInfo.startMinute = currentCalendar.get(Calendar.MINUTE);
		} else if (recordType == 1 || recordType == 2) {
			currentCalendar.setTimeInMillis(currentCalendar.getTimeInMillis() + 3600000L);
			recordInfo.startYear = currentCalendar.get(Calendar.YEAR);
			recordInfo.startMonth = currentCalendar.get(Calendar.MONTH) + 1;
			recordInfo.startDate = currentCalendar.get(Calendar.DATE);
			recordInfo.startHour = currentCalendar.get(Calendar.HOUR_OF_DAY);
			recordInfo.startMinute = currentCalendar.get(Calendar.MINUTE);
		}

		// 设置结束时间
		computeEndDate(0L);
		updateTimeViews(false, recordBean.is_allday == 1);

		if (recordType == 0) {
			noticeLayout.setVisibility(View.GONE);
			replyLayout.setVisibility(View.GONE);
		} else if (recordType == 1 || recordType == 2) {
			noticeLayout.setVisibility(View.VISIBLE);
			replyLayout.setVisibility(View.VISIBLE);
			replyText.setText(context.getResources().getString(R.string.norepeat));
			noticeText.setText(context.getResources().getString(R.string.notice_on_time));
		}
	}

	final void setBookShow() {
		if (categoryId == -1) {
			bookText.setText(getResources().getString(R.string.defaultgroup));
		} else {
			bookText.setText(DateUtils.getNoticeContent(context, categoryId));
		}
	}

	final void initOldRecord() {
		// For type 0, the notice and repeat rows appear only if ring or repeat is already set.
		// Type 1 always shows both rows. Type 2 leaves them as laid out.
		if (recordType == 0) {
			if (recordInfo.isRing == 0) {
				noticeLayout.setVisibility(View.GONE);
			} else {
				noticeLayout.setVisibility(View.VISIBLE);
			}
			if (recordInfo.cycle == 0) {
				replyLayout.setVisibility(View.GONE);
			} else {
				replyLayout.setVisibility(View.VISIBLE);
			}
		} else if (recordType == 1) {
			noticeLayout.setVisibility(View.VISIBLE);
			replyLayout.setVisibility(View.VISIBLE);
		}

		if (isSysCalendar) {
			if (!TextUtils.isEmpty(recordInfo.eventModel.accountName)) {
				bookText.setText(recordInfo.eventModel.accountName);
			} else {
				bookText.setText(getResources().getString(R.string.defaultgroup));
			}
		} else {
			setBookShow();
		}

		if (recordInfo.recordBean != null) {
			recordBean = recordInfo.recordBean;

			// 更新重复行
			replyText.setText(DateUtils.formatBeforeDate(recordInfo.cycle,
					recordInfo.cycleWeek, recordBean.stop_date, recordInfo.isNormal));

			// 更新提醒行
			if (recordInfo.isRing == 0) { // 提醒开关关闭
				noticeText.setText(context.getResources().getString(R.string.noNotice));
			} else {
				noticeText.setText(recordBean.is_allday == 1 ? DateUtils.getAllDayNoticeName(recordInfo.advance)
						: DateUtils.getNoticeNames(recordBean.advances));
			}

			// 更新时间行
			computeEndDate(recordBean.end_date);
			updateTimeViews(hasEndTime, recordBean.is_allday == 1);

			// 图片和录音
			if (recordBean.medias != null && recordBean.medias.size() > 0) {
				int length = recordBean.medias.size();
				picturePaths.clear();
				audioPath = "";
				audioName = "";
				// Type 1 media are pictures and type 2 is audio. If several audio items exist, the
				// last one wins.
				for (int i = 0; i < length; i++) {
					if (recordBean.medias.get(i).type == 1) {
						picturePaths.add(recordBean.medias.get(i).path);
					} else if (recordBean.medias.get(i).type == 2) {
						audioName = recordBean.medias.get(i).name;
						audioPath = recordBean.medias.get(i).path;
					}
				}

				if (picturePaths.size() > 0) {
					picturePaths.add("");
				}

				showPictures(picturePaths.size() > 0);

				if (!TextUtils.isEmpty(audioPath)) {
					showVoicePlayer(audioPath);
				} else {
					voiceLayout.setVisibility(View.GONE);
				}
			}

			if (recordBean.peoples != null && recordBean.peoples.size() > 0) {
				peopleItems.clear();
				// After this, peopleItems and recordBean.peoples are the same list, so later clear
				// or add calls in parseContacts change both.
				peopleItems = recordBean.peoples;
				setPeoples(recordBean.peoples);
				showPeoples(peoples.size() > 0);
			}

			if (recordBean.place != null) {
				placeAddress = recordBean.place.address;
				placeName = recordBean.place.name;
				updateAddressView();

				try {
					placeLatitude = recordBean.place.x;
					placeLongitude = recordBean.place.y;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			computeEndDate(0L);
			updateTimeViews(false, recordBean.is_allday == 1);

			if (recordInfo.isRing == 0) { // 提醒开关关闭
				noticeText.setText(context.getResources().getString(R.string.notice_on_time));
			} else {
				noticeText.setText(recordBean.is_allday == 1 ? DateUtils
						.getAllDayNoticeName(recordInfo.advance) : DateUtils
						.getNoticeName(recordInfo.advance));
			}
			replyText.setText(AppUtils.getRepeatText(recordInfo));
		}

		updateContentText();
	}

	private void updateContentText() {
		// Records saved by type 0 (subCatId 8002) fill the title and content separately. Otherwise
		// the title, or failing that the note, goes into the content field. The cursor is placed
		// at the end.
		if (recordInfo.lineType == 8 && recordInfo.subCatId == 8002) {
			titleEdit.setText(recordInfo.title);
			contentEdit.setText(recordInfo.note);
			contentEdit.setSelection(recordInfo.note.length());
		} else if (!TextUtils.isEmpty(recordInfo.title)) {
			contentEdit.setText(recordInfo.title);
			contentEdit.setSelection(recordInfo.title.length());
		} else if (!TextUtils.isEmpty(recordInfo.note)) {
			contentEdit.setText(recordInfo.note);
			contentEdit.setSelection(recordInfo.note.length());
		}
	}

	private void updateTimeViews(boolean showEnd, boolean isAllDay) {
		Calendar c = Calendar.getInstance();
		boolean isNormal = recordInfo.isNormal == 1;
		if (showEnd) {
			timeRecordsLayout.setVisibility(View.GONE);
			startEndLayout.setVisibility(View.VISIBLE);
			if (isAllDay) {
				startTimeText.setVisibility(View.GONE);
				endTimeText.setVisibility(View.GONE);
			} else {
				startTimeText.setVisibility(View.VISIBLE);
				endTimeText.setVisibility(View.VISIBLE);
			}
			// The year is passed to formatDate only for all-day items, and 0 otherwise. The end
			// fields are read from recordBean.end_date, which holds converted fields when isNormal
			// != 1.
			c.set(recordInfo.startYear, recordInfo.startMonth - 1, recordInfo.startDate,
					recordInfo.startHour, recordInfo.startMinute);
			String startDate = DateUtils.formatDate(isAllDay ? recordInfo.startYear : 0,
					recordInfo.startMonth, recordInfo.startDate, isNormal)
					+ " "
					+ DateUtils.getWeekdayName(recordInfo.startYear, recordInfo.startMonth,
							recordInfo.startDate, isNormal);
			String startTime = AppUtils.formatTime(recordInfo.startHour, recordInfo.startMinute);
			startDateText.setText(startDate);
			startTimeText.setText(startTime);

			c.setTimeInMillis(recordBean.end_date);
			String endDate = DateUtils.formatDate(isAllDay ? recordInfo.startYear : 0,
					c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE), isNormal)
					+ " "
					+ DateUtils.getWeekdayName(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
							c.get(Calendar.DATE), isNormal);
			String endTime = AppUtils.formatTime(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
			endDateText.setText(endDate);
			endTimeText.setText(endTime);
		} else {
			timeRecordsLayout.setVisibility(View.VISIBLE);
			startEndLayout.setVisibility(View.GONE);
			if (isAllDay) {
				timeDetailText.setVisibility(View.GONE);
			} else {
				timeDetailText.setVisibility(View.VISIBLE);
			}
			String startDate = DateUtils.formatDate(isAllDay ? recordInfo.startYear : 0,
					recordInfo.startMonth, recordInfo.startDate, isNormal)
					+ " "
					+ DateUtils.getWeekdayName(recordInfo.startYear, recordInfo.startMonth,
							recordInfo.startDate, isNormal);
			String startTime = AppUtils.formatTime(recordInfo.startHour, recordInfo.startMinute);
			timeSummaryText.setText(startDate);
			timeDetailText.setText(startTime);
		}
	}

	/**
	 * Sets hasEndTime and recordBean.end_date. A positive endDate means an end time was given.
	 * Zero or less means there is none, and the end becomes start plus one hour: a start of 09:30
	 * gives an end of 10:30, and 23:30 rolls over to 00:30 the next day. With a positive endDate
	 * and isNormal == 1, recordBean.end_date is not assigned here, so callers pass
	 * recordBean.end_date itself.
	 */
	private void computeEndDate(long endDate) {
		Calendar c = Calendar.getInstance();
		// 结束时间取毫秒值，无结束时间默认相差一小时
		if (endDate > 0L) {
			hasEndTime = true;
			if (recordInfo.isNormal != 1) {
				if (lunar == null) {
					lunar = new CnNongLiManager();
				}
				c.setTimeInMillis(endDate);

				// When isNormal != 1, the end millis are converted with calGongliToNongli and the
				// resulting fields are stored back as millis. While editing, end_date therefore
				// holds the converted fields. saveRecord and saveSysCalendarEvent convert it back
				// with nongliToGongli, so this conversion must run exactly once per load.
				long[] gongli = lunar.calGongliToNongli(c.get(Calendar.YEAR),
						c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE));

				c.set((int) gongli[0], (int) gongli[1] - 1, (int) gongli[2],
						c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));

				recordBean.end_date = c.getTimeInMillis();
			}
		} else {
			hasEndTime = false;
			c.set(recordInfo.startYear, recordInfo.startMonth - 1, recordInfo.startDate,
					recordInfo.startHour, recordInfo.startMinute);
			c.setTimeInMillis(c.getTimeInMillis() + 3600000L);

			recordBean.end_date = c.getTimeInMillis();
		}
	}

	/**
	 * The pictures view is rebuilt on every call, so it always reflects the current picturePaths.
	 */
	void showPictures(boolean show) {
		if (show) {
			picturesLayout.setVisibility(View.VISIBLE);
			picturesLayout.removeAllViews();
			picturesView = new RecordPicturesView(this);
			picturesLayout.addView(picturesView.getRecordsPicturesView());
			// 12 matches the canselectPicNums extra passed to DealImageActivity.
			picturesView.setData(5, picturePaths, 12, true);
			picturesView.setRecordsPicturesListener(picturesListener);
		} else {
			picturesLayout.setVisibility(View.GONE);
		}
	}

	void openPictureScreen(boolean action, String filePath) {
		if (keyboardOpen) {
			AppUtils.hideSoftInput(contentEdit);
		}
		if (action) {
			Intent intent = new Intent(AddRecordActivity.this, DealImageActivity.class);
			intent.putExtra("canselectPicNums", 12);
			if (picturePaths.size() <= 0) {
				intent.putExtra("actionType", 2);
			} else {
				// imagesNum is the number of real pictures. For [a, b, ""] it is 2.
				int num = picturePaths.size() - 1;
				intent.putExtra("actionType", 2);
				intent.putExtra("imagesNum", num);
			}
			startActivityForResult(intent, REQUEST_DEALIMAGE);
		} else if (picturePaths != null) {
			// 最后一项是占位的空串，不参与浏览
			int temp = picturePaths.size() - 1;
			// Browsing excludes the trailing slot. The last path containing filePath sets the
			// position. If no path matches, nothing opens.
			String[] imagePaths = new String[temp];
			int index = -1;
			for (int i = 0; i < temp; i++) {
				imagePaths[i] = picturePaths.get(i);
				if (imagePaths[i].contains(filePath)) {
					index = i;
				}
			}
			if (index != -1) {
				Intent intent = new Intent(AddRecordActivity.this, ImageViewer.class);
				intent.putExtra("pic_paths", imagePaths);
				intent.putExtra("isAddData", true);
				intent.putExtra("position", index);
				startActivityForResult(intent, REQUEST_SHOWIMAGE);
			}
		}
	}

	void showPeoples(boolean action) {
		if (action) {
			peopleListLayout.removeAllViews();
			peopleLayout.setVisibility(View.VISIBLE);
			RecordPeoplesView peoplesView = new RecordPeoplesView(this);
			peopleListLayout.addView(peoplesView.getRecordsPeoplesView());
			peoplesView.setData(5, peoples, 10);
			peoplesView.setRecordsPeoplesListener(peoplesListener);
		} else {
			peopleLayout.setVisibility(View.GONE);
		}
	}

	final void selectContacts() {
		if (keyboardOpen) {
			AppUtils.hideSoftInput(contentEdit);
		}

		Intent intent = new Intent(AddRecordActivity.this, SelectContactActivity.class);

		int length = peopleItems.size();
		JSONArray jsonArray = new JSONArray();

		if (length > 0) {
			for (int i = 0; i < length; i++) {
				try {
					jsonArray.put(peopleItems.get(i).getDataJSONObject());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// An empty string is sent when there are no contacts, instead of an empty array. Items
			// that fail to serialize are left out.
			intent.putExtra("contacts", jsonArray.toString());
		} else {
			intent.putExtra("contacts", "");
		}
		startActivityForResult(intent, REQUEST_SELCTCONTACT);
	}

	final void updateAddressView() {
		// The name is shown as the heading with the address as detail. If only an address exists,
		// it takes the heading slot.
		if (TextUtils.isEmpty(placeName) && TextUtils.isEmpty(placeAddress)) {
			addressLayout.setVisibility(View.GONE);
		} else {
			addressLayout.setVisibility(View.VISIBLE);

			if (!TextUtils.isEmpty(placeName)) {
				addressNameText.setText(placeName);
				if (!TextUtils.isEmpty(placeAddress)) {
					addressDetailText.setVisibility(View.VISIBLE);
					addressDetailText.setText(placeAddress);
				} else {
					addressDetailText.setVisibility(View.GONE);
				}
			} else {
				addressNameText.setText(placeAddress);
				addressDetailText.setVisibility(View.GONE);
			}
		}
	}

	public View.OnClickListener createClickListener() {
		return new AddRecordClickListener(this);
	}

	/**
	 * Showing the container clears the previous panel, so only one panel is present at a time.
	 */
	final void setContainerVisible(boolean visible) {
		if (visible) {
			containsLayout.setVisibility(View.VISIBLE);
			containsLayout.removeAllViews();
		} else {
			containsLayout.setVisibility(View.GONE);
		}
	}

	final void showRepeatPanel() {
		setContainerVisible(true);

		repeatSelector = new RepeatSelectedView(this);
		repeatSelector.setRepeatData(recordInfo.startYear, recordInfo.startMonth,
				recordInfo.startDate, recordBean.stop_date,
				recordInfo.isNormal, recordInfo.cycle, recordInfo.cycleWeek,
				recordBean.stop_date > 0L);
		repeatSelector.setListener(repeatListener);
		containsLayout.addView(repeatSelector.getView());

		panelMode = 2;
	}

	final void showNoticePanel() {
		setContainerVisible(true);

		panelMode = 1;

		// With the ring off, -1 values are passed so that no advance is preselected.
		if (recordInfo.isRing != 0) {
			noticeSelector = new NoticeSelectView(this, recordBean.is_allday == 1,
					recordInfo.advance, recordBean.advances, recordType);
		} else {
			noticeSelector = new NoticeSelectView(this, recordBean.is_allday == 1, -1L,
					new long[] { -1L }, recordType);
		}

		noticeSelector.setListener(noticeListener);
		containsLayout.addView(noticeSelector.getView());
	}

	/**
	 * Returns -1 when an edit changed nothing. Otherwise it returns the insert or update result.
	 * recordType 0 stores title and note separately under subCatId 8002. Types 1 and 2 store the
	 * content as the title under subCatId 8001.
	 */
	private long saveRecord() {
		Calendar c = Calendar.getInstance();
		String temp = contentEdit.getText().toString().trim();
		recordInfo.lineType = 8;
		recordInfo.catId = this.categoryId;

		if (recordType == 0) {
			recordInfo.subCatId = 8002;
			recordInfo.title = this.titleEdit.getText().toString().trim();
			recordInfo.note = temp;
		} else if (recordType == 1 || recordType == 2) {
			recordInfo.subCatId = 8001;
			recordInfo.title = temp;
			recordInfo.note = "";
		}

		// 计算提醒时间
		if (recordInfo.advance == 0L) {
			recordInfo.notifyYear = recordInfo.startYear;
			recordInfo.notifyMonth = recordInfo.startMonth;
			recordInfo.notifyDate = recordInfo.startDate;
			recordInfo.notifyHour = recordInfo.startHour;
			recordInfo.notifyMinute = recordInfo.startMinute;
		} else {
			c.set(recordInfo.startYear, recordInfo.startMonth - 1, recordInfo.startDate,
					recordInfo.startHour, recordInfo.startMinute);
			// advance is in seconds. For example, an advance of 600 with a 10:00 start gives a
			// notify time of 09:50. Going through Calendar lets the subtraction cross day, month
			// and year boundaries.
			c.setTimeInMillis(c.getTimeInMillis() - recordInfo.advance * 1000L);

			recordInfo.notifyYear = c.get(Calendar.YEAR);
			recordInfo.notifyMonth = c.get(Calendar.MONTH) + 1;
			recordInfo.notifyDate = c.get(Calendar.DAY_OF_MONTH);
			recordInfo.notifyHour = c.get(Calendar.HOUR_OF_DAY);
			recordInfo.notifyMinute = c.get(Calendar.MINUTE);
		}

		// 处理重复类型
		if (recordBean.stop_date != 0L) {
			if (recordInfo.isNormal == 1) {
				c.set(recordInfo.startYear, recordInfo.startMonth - 1, recordInfo.startDate,
						recordInfo.startHour, recordInfo.startMinute);
				if (c.getTimeInMillis() > recordBean.stop_date) {
					recordBean.stop_date = 0L;
				}
			} else {
				if (lunar == null) {
					lunar = new CnNongLiManager();
				}
				long[] gongli = lunar.nongliToGongli(recordInfo.startYear, recordInfo.startMonth,
						recordInfo.startDate, false);

				c.set((int) gongli[0], (int) gongli[1] - 1, (int) gongli[2], recordInfo.startHour,
						recordInfo.startMinute);

				if (c.getTimeInMillis() > recordBean.stop_date) {
					recordBean.stop_date = 0L;
				}
			}
		}

		// 处理结束时间
		if (hasEndTime) {
			// Reverses the calGongliToNongli step done in computeEndDate. Skipping it would store
			// the converted fields as if they were the real end date.
			if (recordInfo.isNormal != 1) {
				if (lunar == null) {
					lunar = new CnNongLiManager();
				}
				c.setTimeInMillis(recordBean.end_date);

				long[] gongli = lunar.nongliToGongli(c.get(Calendar.YEAR),
						c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE), false);

				c.set((int) gongli[0], (int) gongli[1] - 1, (int) gongli[2],
						c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));

				recordBean.end_date = c.getTimeInMillis();
			}
		} else { // 无结束时间
			recordBean.end_date = 0L;
		}

		// 处理负责人、附件等
		recordBean.medias = buildMediaList();
		recordBean.peoples = this.peopleItems;
		recordBean.place = buildPlaceItem();
		recordInfo.recordBean = recordBean;

		// 计算last_happen_date
		if (recordBean.stop_date != 0L) {
			recordInfo.recordBean.last_happen_date = EventFactory.calcLastHappenDate(recordInfo);
		}

		// Built last, so whatever buildData reads from recordInfo already holds the final values.
		recordInfo.data = recordInfo.getRecordDataStr();

		long id;
		// 原始数据和新的数据是否相同
		if (!this.isNewRecord && originalSnapshot.equals(recordInfo.toJson())) {
			id = -1L;
		} else {
			recordInfo.extraTime = System.currentTimeMillis();

			c.set(recordInfo.startYear, recordInfo.startMonth - 1, recordInfo.startDate,
					recordInfo.startHour, recordInfo.startMinute);
			recordInfo.timeMillis = c.getTimeInMillis();

			if (isNewRecord) {
				recordInfo.syncState = 0;
				recordInfo.flag = 5;
				id = recordManager.insertCalendarEvent(recordInfo);
			} else {
				recordInfo.syncState = 0;
				recordInfo.flag = 6;
				id = recordManager.updateCalendarEvent(recordInfo);
			}
		}

		return id;
	}

	private PlaceItem buildPlaceItem() {
		PlaceItem placeCache = new PlaceItem();
		placeCache.x = placeLatitude;
		placeCache.y = placeLongitude;
		placeCache.name = placeName;
		placeCache.address = placeAddress;
		return placeCache;
	}

	private void processPictures(ArrayList<String> path, ArrayList<Integer> angle) {
		// Pictures are handled on AddRecordPathsThread. A null or empty list does nothing.
		if (path != null && path.size() > 0) {
			new AddRecordPathsThread(this, path, angle).start();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_DEALIMAGE) {
				processPictures(data.getStringArrayListExtra("pictures"),
						data.getIntegerArrayListExtra("orientation"));
			} else if (requestCode == REQUEST_SELCTCONTACT) {
				String rtn = data.getStringExtra("contacts");// 返回串
				try {
					// If the returned string does not parse, the previous contactsJson is kept,
					// and message 2004 is still sent.
					contactsJson = new JSONArray(rtn);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(2004);
			} else if (requestCode == REQUEST_SELCTPOI) {
				placeAddress = data.getStringExtra("address");
				placeName = data.getStringExtra("name");
				placeLatitude = data.getStringExtra("lat");
				placeLongitude = data.getStringExtra("lon");
				handler.sendEmptyMessage(2007);
			} else if (requestCode == REQUEST_SELCTGROUP) {
				// A result without catid stores -1, the default group, as the last category.
				categoryId = data.getIntExtra("catid", -1);
				CategoryPrefs.setLastCategoryId(categoryId);
				handler.sendEmptyMessage(2006);
			} else if (requestCode == REQUEST_SHOWIMAGE) {
				ArrayList<Integer> delPositionArray = data
						.getIntegerArrayListExtra("DelPositionArray");
				if (delPositionArray != null && delPositionArray.size() > 0) {
					int size = delPositionArray.size();
					for (int i = 0; i < size; i++) {
						// Each stored position is removed in turn from the current list.
						picturePaths.remove(delPositionArray.get(i).intValue());
					}
					// After the removals, a list holding only the trailing slot takes the 2003
					// branch. A list that still has pictures takes the 2001 branch.
					if (picturePaths.size() - 1 <= 0) {
						handler.sendEmptyMessage(2003);
					} else {
						handler.sendEmptyMessage(2001);
					}
				}
			}
		}
	}

	private ArrayList<MediaItem> buildMediaList() {
		ArrayList<MediaItem> items = new ArrayList<MediaItem>();

		// Stops before the trailing empty slot in picturePaths. With [a, b, ""], two picture items
		// are built.
		int tempSize = picturePaths.size() - 1;

		// 图片
		for (int i = 0; i < tempSize; i++) {
			MediaItem data = new MediaItem();
			data.path = picturePaths.get(i);
			data.name = DateUtils.getFileName(picturePaths.get(i));
			data.size = String.valueOf((new File(picturePaths.get(i))).length());
			data.type = 1;
			data.action = "A";
			items.add(data);
		}

		// 语音
		if (!TextUtils.isEmpty(audioPath)) {
			MediaItem data = new MediaItem();
			data.path = audioPath;
			data.name = audioName;
			data.size = String.valueOf((new File(audioPath)).length());
			data.type = 2;
			data.action = "A";
			items.add(data);
		}
		return items;
	}

	/**
	 * Rebuilds peopleItems and peoples from contactsJson. A contact whose JSON fails is skipped in
	 * both lists. peoples always ends with an extra entry of type 3, so it is one longer than
	 * peopleItems.
	 */
	@TargetApi(5)
	final void parseContacts() {
		int length = contactsJson.length();
		peopleItems.clear();
		peoples.clear();

		for (int i = 0; i < length; i++) {
			PeopleItem people = new PeopleItem();
			Peoples temp = new Peoples();

			try {
				JSONObject jo = contactsJson.getJSONObject(i);

				if (jo.has("icon")) {
					people.icon = jo.getString("icon");
					temp.icon = jo.getString("icon");
				}

				if (jo.has("phone")) {
					people.phone = jo.getString("phone");
					temp.phone = jo.getString("phone");
				}

				if (jo.has("name")) {
					people.name = jo.getString("name");
					temp.name = jo.getString("name");
				}
				peopleItems.add(people);

				Bitmap bitmap = null;
				try {
					// icon is parsed as a contact id. A non-numeric icon, or a contact without a
					// photo, falls back to person_default.
					Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
							Long.parseLong(temp.icon));
					bitmap = BitmapFactory.decodeStream(ContactsContract.Contacts
							.openContactPhotoInputStream(getContentResolver(), contactUri));
				} catch (Exception e) {
				}
				if (bitmap != null) {
					temp.bitmap = bitmap;
				} else {
					temp.bitmap = BitmapFactory.decodeResource(getResources(),
							R.drawable.person_default);
				}
				peoples.add(temp);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Peoples temp = new Peoples();
		temp.type = 3;
		peoples.add(temp);
	}

	@TargetApi(5)
	private void setPeoples(ArrayList<PeopleItem> items) {
		peoples.clear();
		int tempSize = items.size();
		for (int i = 0; i < tempSize; i++) {
			Peoples people = new Peoples();
			people.icon = items.get(i).icon;
			people.name = items.get(i).name;
			people.phone = items.get(i).phone;
			Bitmap bitmap = null;
			try {
				Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
						Long.parseLong(people.icon));
				bitmap = BitmapFactory.decodeStream(ContactsContract.Contacts
						.openContactPhotoInputStream(getContentResolver(), contactUri));
			} catch (Exception e) {
			}
			if (bitmap != null) {
				people.bitmap = bitmap;
			} else {
				people.bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.person_default);
			}
			peoples.add(people);
		}
		Peoples people = new Peoples();
		people.type = 3;
		peoples.add(people);
	}

	final void showDatePicker(boolean show) {
		if (show) {
			dateModel = new ScheduleItem(recordInfo.startYear, recordInfo.startMonth,
					recordInfo.startDate, recordInfo.startHour, recordInfo.startMinute,
					recordBean.end_date, recordInfo.isNormal, recordBean.is_allday == 1);
			datePickerView = new DateTimePickerView(this, dateModel, false, true);
			datePickerView.setClickEvent(dateListener);
			setContainerVisible(true);
			containsLayout.addView(datePickerView);
			panelMode = 0;
		} else {
			setContainerVisible(false);
			panelMode = -1;
		}
	}

	void applyDateSelection(String jsonStr, boolean hasEndTime) {
		dateModel.fromJson(jsonStr);

		// 更新开始时间
		recordInfo.startYear = dateModel.startYear;
		recordInfo.startMonth = dateModel.startMonth;
		recordInfo.startDate = dateModel.startDate;
		recordInfo.startHour = dateModel.startHour;
		recordInfo.startMinute = dateModel.startMinute;

		// 更新结束时间
		Calendar c = Calendar.getInstance();
		c.set(dateModel.endYear, dateModel.endMonth - 1, dateModel.endDate, dateModel.endHour,
				dateModel.endMinute);
		recordBean.end_date = c.getTimeInMillis();

		// 历法改变重置重复结束时间
		if (recordInfo.isNormal != dateModel.isNormal) {
			recordInfo.isNormal = dateModel.isNormal;
			recordBean.stop_date = 0L;
			recordInfo.cycle = 0;
			recordInfo.cycleWeek = 0;
			replyText.setText(DateUtils.formatBeforeDate(recordInfo.cycle, recordInfo.cycleWeek,
					recordBean.stop_date, recordInfo.isNormal));
		}

		// 处理全天的问题
		if ((recordBean.is_allday == 1) != dateModel.isAllDayTask) {
			recordBean.is_allday = dateModel.isAllDayTask ? 1 : 0;
			if (recordType == 0) {
				recordInfo.isRing = 0;
			}
			recordInfo.advance = 0L;
			recordBean.advances = new long[] { 0L };

			if (recordInfo.isRing == 0) {
				noticeText.setText(context.getResources().getString(R.string.noNotice));
			} else {
				noticeText.setText(recordBean.is_allday == 1 ? DateUtils.getAllDayNoticeName(recordInfo.advance)
						: DateUtils.getNoticeNames(recordBean.advances));
			}
		}

		// The hasEndTime argument can only turn the end time on here, never off.
		if (hasEndTime) {
			this.hasEndTime = true;
		}

		updateTimeViews(this.hasEndTime, recordBean.is_allday == 1);
		noticeLayout.setVisibility(View.VISIBLE);
		replyLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Column indexes follow the column order of queryActiveEventById, and column 10 is not read.
	 * The snapshot is taken after setRing so that saveRecord compares like with like. When no row
	 * is found, the activity closes, opening ECalendar first if the main activity is not alive.
	 */
	private void loadRecord(int id) {
		recordManager = CalendarDbManager.getInstance(this);
		Cursor cursor = recordManager.queryActiveEventById(id);

		if (cursor != null && cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				recordInfo.id = cursor.getInt(0);
				recordInfo.serverId = cursor.getString(1);
				recordInfo.flag = cursor.getInt(2);
				recordInfo.syncState = cursor.getInt(3);
				recordInfo.txTime = cursor.getLong(4);
				recordInfo.lineType = cursor.getInt(5);
				recordInfo.title = cursor.getString(6);
				recordInfo.note = cursor.getString(7);
				recordInfo.catId = cursor.getInt(8);
				recordInfo.isRing = cursor.getInt(9);
				recordInfo.isNormal = cursor.getInt(11);
				recordInfo.startYear = cursor.getInt(12);
				recordInfo.startMonth = cursor.getInt(13);
				recordInfo.startDate = cursor.getInt(14);
				recordInfo.startHour = cursor.getInt(15);
				recordInfo.startMinute = cursor.getInt(16);
				recordInfo.notifyYear = cursor.getInt(17);
				recordInfo.notifyMonth = cursor.getInt(18);
				recordInfo.notifyDate = cursor.getInt(19);
				recordInfo.notifyHour = cursor.getInt(20);
				recordInfo.notifyMinute = cursor.getInt(21);
				recordInfo.advance = cursor.getInt(22);
				recordInfo.cycle = cursor.getInt(23);
				recordInfo.cycleWeek = cursor.getInt(24);
				recordInfo.data = cursor.getString(25);
				recordInfo.otherData = cursor.getString(26);
				recordInfo.timeMillis = cursor.getLong(27);
				recordInfo.subCatId = cursor.getInt(28);
				recordInfo.formatVersionCode = cursor.getInt(29);
				recordInfo.extraTime = cursor.getLong(30);

				recordInfo.setRing(recordInfo.data);

				originalSnapshot = recordInfo.toJson();
				categoryId = recordInfo.catId;
			}
			cursor.close();
		} else {
			if (cursor != null) {
				cursor.close();
			}
			AppUtils.showToast(context, context.getResources().getString(R.string.note_deleted));
			if (GestureLockState.isMainActivityAlive()) {
				close();
			} else {
				Intent ecalendar = new Intent(this, ECalendar.class);
				ecalendar.putExtra("currentScreen", 1);
				startActivity(ecalendar);
				close();
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	final boolean hasContent() {
		return !TextUtils.isEmpty(contentEdit.getText().toString().trim())
				|| picturePaths.size() > 0 || !TextUtils.isEmpty(placeName)
				|| !TextUtils.isEmpty(placeAddress) || picturePaths.size() > 0
				|| !TextUtils.isEmpty(audioPath);
	}

	final void showExitDialog() {
		ConfirmDialog confirmDialog = new ConfirmDialog(context);
		confirmDialog.setTitleText(getResources().getString(R.string.wenxintishi));
		confirmDialog.setMessage(getResources().getString(R.string.is_exit_edit));
		confirmDialog.setPositiveButton(getResources().getString(R.string.menu_exit), new CloseClickListener(this));
		confirmDialog.setNegativeButton(getResources().getString(R.string.manager_continue), null);
		confirmDialog.show();
	}

	/**
	 * The outcome depends on the id from saveRecord. Above 0 is a success, which schedules the
	 * reminder and closes with RESULT_OK. -1 means nothing changed and closes with
	 * RESULT_CANCELED. Any other value keeps the screen open so the user can retry.
	 */
	final void saveAndFinish() {
		if (hasContent()) {
			long id = saveRecord();
			if (id > 0L) {
				ReminderManager.getInstance(getApplicationContext()).scheduleReminder(recordInfo.id,
						recordInfo.flag, recordInfo.lineType, recordInfo.subCatId);
				AppUtils.showToast(context, isNewRecord ? "添加成功" : "编辑成功");
				// Clears the preload data only after a successful first save of guide data, and
				// posts ItemState with guideId.
				if (isNewRecord && usePreloadData && preloadData != null) {
					GlobalData.preloadData = null;
					EventBus.getDefault().post(new ItemState(guideId));
				}
				setResult(RESULT_OK);
				close();
			} else if (id == -1L) {
				AppUtils.showToast(context, "内容未修改");
				setResult(RESULT_CANCELED);
				close();
			} else {
				AppUtils.showToast(context, "未保存成功，请重试");
			}
		} else {
			AppUtils.showToast(context, "请编辑内容后进行保存");
		}
	}

	private void startCalendarQuery() {
		calendarController = new TaskUtil(this);
		calendarController.queryCalendars(calendarListener);
	}

	/**
	 * Returns 0, the first account, when no id matches or the list is empty.
	 */
	int findAccountIndex(ArrayList<CalendarAccountInfo> accounts, long id) {
		for (int i = 0; i < accounts.size(); i++) {
			if (accounts.get(i).id == id) {
				return i;
			}
		}
		return 0;
	}

	void queryCalendarEvent(long id) {
		calendarController.queryEvent(calendarListener, id, startMillis);
	}

	/**
	 * Follows the same steps as saveRecord for events from the system calendar. It uses lineType 3
	 * and writes through calendarController instead of CalendarDbManager. When isRing is 0,
	 * reminders are deleted. When advance is 0, a single reminder is saved.
	 */
	final void saveSysCalendarEvent() {
		Calendar c = Calendar.getInstance();
		String temp = contentEdit.getText().toString().trim();
		recordInfo.lineType = 3;
		recordInfo.title = temp;

		if (recordInfo.isRing == 0) {
			calendarController.deleteReminders(eventId, calendarListener);
		} else if (recordInfo.advance == 0L) {
			ArrayList<CalendarEventModel.ReminderEntry> reminders = new ArrayList<CalendarEventModel.ReminderEntry>();
			reminders.add(CalendarEventModel.ReminderEntry.create(0, 1));
			calendarController.saveReminders(eventId, reminders, calendarListener);
		}

		// 计算提醒时间
		if (recordInfo.advance == 0L) {
			recordInfo.notifyYear = recordInfo.startYear;
			recordInfo.notifyMonth = recordInfo.startMonth;
			recordInfo.notifyDate = recordInfo.startDate;
			recordInfo.notifyHour = recordInfo.startHour;
			recordInfo.notifyMinute = recordInfo.startMinute;
		} else {
			c.set(recordInfo.startYear, recordInfo.startMonth - 1, recordInfo.startDate,
					recordInfo.startHour, recordInfo.startMinute);
			c.setTimeInMillis(c.getTimeInMillis() - recordInfo.advance * 1000L);

			recordInfo.notifyYear = c.get(Calendar.YEAR);
			recordInfo.notifyMonth = c.get(Calendar.MONTH) + 1;
			recordInfo.notifyDate = c.get(Calendar.DAY_OF_MONTH);
			recordInfo.notifyHour = c.get(Calendar.HOUR_OF_DAY);
			recordInfo.notifyMinute = c.get(Calendar.MINUTE);
		}

		// 处理重复类型
		if (recordBean.stop_date != 0L) {
			if (recordInfo.isNormal == 1) {
				c.set(recordInfo.startYear, recordInfo.startMonth - 1, recordInfo.startDate,
						recordInfo.startHour, recordInfo.startMinute);
				if (c.getTimeInMillis() > recordBean.stop_date) {
					recordBean.stop_date = 0L;
				}
			} else {
				if (lunar == null) {
					lunar = new CnNongLiManager();
				}
				long[] gongli = lunar.nongliToGongli(recordInfo.startYear, recordInfo.startMonth,
						recordInfo.startDate, false);

				c.set((int) gongli[0], (int) gongli[1] - 1, (int) gongli[2], recordInfo.startHour,
						recordInfo.startMinute);

				if (c.getTimeInMillis() > recordBean.stop_date) {
					recordBean.stop_date = 0L;
				}
			}
		}

		// 处理结束时间
		if (hasEndTime) {
			if (recordInfo.isNormal != 1) {
				if (lunar == null) {
					lunar = new CnNongLiManager();
				}
				c.setTimeInMillis(recordBean.end_date);

				long[] gongli = lunar.nongliToGongli(c.get(Calendar.YEAR),
						c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE), false);

				c.set((int) gongli[0], (int) gongli[1] - 1, (int) gongli[2],
						c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));

				recordBean.end_date = c.getTimeInMillis();
			}
		} else { // 无结束时间
			recordBean.end_date = 0L;
		}

		// 处理负责人、附件等
		recordBean.medias = buildMediaList();
		recordBean.peoples = this.peopleItems;
		recordBean.place = buildPlaceItem();
		recordInfo.recordBean = recordBean;

		// 计算last_happen_date
		if (recordBean.stop_date != 0L) {
			recordInfo.recordBean.last_happen_date = EventFactory.calcLastHappenDate(recordInfo);
		}

		recordInfo.data = recordInfo.getRecordDataStr();

		// Unlike saveRecord, this check has no isNewRecord guard, because this path only edits
		// existing events.
		if (originalSnapshot.equals(recordInfo.toJson())) {
			AppUtils.showToast(context, "内容未进行修改");
			setResult(RESULT_CANCELED);
			close();
		} else {
			recordInfo.extraTime = System.currentTimeMillis();
			CalendarEventModel event = new CalendarEventModel(context);
			AppUtils.fillSystemEvent(context, event, recordInfo, 0);
			// When cal is null, the account fields stay as fillSystemEvent set them.
			if (cal != null) {
				event.accountName = cal.accountName;
				event.accountType = cal.accountType;
			}
			calendarController.updateEvent(event, cal, 0);
			ReminderManager.getInstance(getApplicationContext()).scheduleReminder(recordInfo.id,
					recordInfo.flag, recordInfo.lineType, recordInfo.subCatId);
			DataChangeNotifier.notifyChanged();
			AppUtils.showToast(context, "编辑成功");
			setResult(RESULT_OK);
			close();
		}
	}

	/**
	 * commitAllowingStateLoss lets this run after the state has been saved without throwing.
	 * Dismissing sets mRecordFragment to null, so the next show creates a fresh fragment.
	 */
	final void switchRecordFragment(boolean dismiss) {
		fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();

		if (mRecordFragment == null) {
			mRecordFragment = new RecordFragment();
			mRecordFragment.setCallback(mRecordFragmentListener);
		}

		if (dismiss) {
			voiceShowing = false;
			transaction.remove(mRecordFragment);
			transaction.commitAllowingStateLoss();
			mRecordFragment = null;
			containsLayout.removeAllViews();
			handler.sendEmptyMessage(2008);
			handler.sendEmptyMessage(2009);
			setContainerVisible(false);
		} else {
			voiceShowing = true;
			setContainerVisible(true);
			transaction.add(R.id.ll_contains, mRecordFragment);
			transaction.commitAllowingStateLoss();
			// Delayed by 50 ms because commit only queues the add transaction.
			handler.sendEmptyMessageDelayed(2012, 50L);
		}
	}

	final void deleteAudioFile() {
		File file = new File(audioPath);
		if (file.exists()) {
			file.delete();
		}
	}

	void showVoicePlayer(String filePath) {
		if (filePath.startsWith("file://")) {
			int index = filePath.indexOf("/sdcard");
			if (index != -1) {
				filePath = filePath.substring(index);
			} else {
				int storageIndex = filePath.indexOf(Environment.getExternalStorageDirectory().getPath());
				if (storageIndex != -1) {
					filePath = filePath.substring(storageIndex);
				}
			}
		}

		voicePlayView = new RecordVoicePlayView(context);
		voicePlayView.setData(true);
		voicePlayView.setRecordVoicePlayListener(voicePlayListener);
		if (TextUtils.isEmpty(filePath)) {
			voiceLayout.setVisibility(View.GONE);
			voiceLayout.removeAllViews();
		} else if (voicePlayView.playVoice(filePath, audioName)) {
			voiceLayout.setVisibility(View.VISIBLE);
			voiceLayout.removeAllViews();
			voiceLayout.addView(voicePlayView.getRoot());
		} else {
			voiceLayout.setVisibility(View.GONE);
			voiceLayout.removeAllViews();
		}
	}

	final void showRecordingDialog() {
		String title;
		String btnText;
		if (mRecordFragment.isRecording) {
			title = getResources().getString(R.string.note_recording_stop);
			btnText = getResources().getString(R.string.stop);
		} else {
			title = getResources().getString(R.string.note_recording);
			btnText = getResources().getString(R.string.note_save);
		}
		ConfirmDialog dialog = new ConfirmDialog(context);
		dialog.setTitle(R.string.notice);
		dialog.setMessage(title);
		dialog.setPositiveButton(btnText, new FinishRecordingClickListener(this));
		dialog.setNegativeButton(getResources().getString(R.string.btn_cancel), new DiscardRecordingClickListener(this));
		dialog.show();
	}

	@Override
	protected boolean isTranslucentStatusEnabled() {
		return false;
	}

	@Override
	public boolean isUseGestureView() {
		return false;
	}

	@Override
	public boolean isGotoSlideGuide() {
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Only events for the current category matter. Action 2 falls back to the default group and
	 * stores that choice.
	 */
	public void onEvent(RecordEvent event) {
		if (event != null && event.catId == categoryId) {
			if (event.type == 2) {
				categoryId = -1;
				CategoryPrefs.setLastCategoryId(categoryId);
			}
			handler.sendEmptyMessage(2006);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		// The back key is handled in order. An open recorder asks for confirmation first. Any
		// other open panel is then closed. Unsaved content brings up the exit dialog. Only after
		// that does the screen close.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (voiceShowing) {
				showRecordingDialog();
			} else if (containsLayout.getVisibility() == View.VISIBLE) {
				panelMode = -1;
				setContainerVisible(false);
			} else if (hasContent()) {
				showExitDialog();
			} else {
				close();
			}
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	protected void onClose() {
		// Hides the keyboard before the base class resets its state.
		AppUtils.hideSoftInput(contentEdit);
		super.onClose();
	}
}
