package cn.ralvitor.ecalendar.tools.notebook;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.ECalendar;
import cn.ralvitor.ecalendar.WebViewActivity;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.ConfirmDialog;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.common.EventFactory;
import cn.ralvitor.ecalendar.common.GlobalData;
import cn.ralvitor.ecalendar.common.ListPopupMenu;
import cn.ralvitor.ecalendar.common.UmengStats;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar.manager.ReminderManager;
import cn.ralvitor.ecalendar.nongliManager.CnNongLiManager;
import cn.ralvitor.ecalendar.refactoring.bean.CalendarRecordBean;
import cn.ralvitor.ecalendar.refactoring.bean.data.DataRecordBean;
import cn.ralvitor.ecalendar.refactoring.bean.data.Peoples;
import cn.ralvitor.ecalendar.refactoring.bean.data.ReferItem;
import cn.ralvitor.ecalendar.tools.astro.ObservableScrollView;
import cn.ralvitor.ecalendar.tools.life.LifeRequestUtils;
import cn.ralvitor.ecalendar.tools.life.TopicAndUrlTextView;
import cn.ralvitor.ecalendar.tools.share.ShareDialog;
import cn.ralvitor.ecalendar.tools.systemcalendar.CalendarDay;
import cn.ralvitor.ecalendar.tools.task.util.CalendarQueryListener;
import cn.ralvitor.ecalendar.tools.task.util.TaskUtil;
import cn.ralvitor.ecalendar.view.pulltozoomview.PullToZoomScrollViewEx;
import cn.ralvitor.ecalendar2.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordsDetialsActivity extends EFragmentActivity implements View.OnClickListener, View.OnLongClickListener,
		PullToZoomScrollViewEx.ScrollViewListener {
	Context context;
	RecordDetailsBean details = new RecordDetailsBean();
	private RelativeLayout navBar;
	private TextView titleText;
	private Button moreButton;
	Button editButton;
	private ETNetworkImageView coverImage;
	TopicAndUrlTextView detailTitleText;
	ImageView backButton;
	TextView calendarText;
	private CalendarDbManager recordDao;
	private boolean isArchived = false;
	ArrayList<String> photoPaths = new ArrayList<String>();
	private TextView replyText;
	private LinearLayout pictureLayout;
	private LinearLayout copyLayout;
	private LinearLayout peopleListLayout;
	private LinearLayout timeRecordsLayout;
	private TextView timeRecordsText1;
	private TextView timeRecordsText2;
	private LinearLayout startEndLayout;
	private TextView startTimeText1;
	private TextView startTimeText2;
	private TextView endTimeText1;
	private TextView endTimeText2;
	private RelativeLayout addressLayout;
	private TextView addressNameText;
	private TextView addressDetailText;
	private LinearLayout weixinShareLayout;
	private LinearLayout qqShareLayout;
	private LinearLayout peopleShowLayout;
	private LinearLayout messageLayout;
	private LinearLayout countdownLayout;
	private TextView noticeTypeText;
	private ImageView remindIcon;
	private ImageView dividerImage;
	private LinearLayout weiboShareLayout;
	private ListPopupMenu moreMenu;
	private ArrayList<Peoples> peopleList = new ArrayList<Peoples>();
	private Calendar targetTime = Calendar.getInstance();
	private String lastValue = "";
	private String lastNextValue = "";
	private String prefixText = "";
	private CnNongLiManager lunarManager;
	private CnNongLiManager lunarConverter;
	private int dayDiff, hourDiff, minuteDiff, secondDiff;
	private String countdownValue = "00";
	private String countdownUnit = "";
	private String nextValue = "00";
	private String nextUnit = "";
	private String dayText, hourText, minText, secText, alreadyPassText, remainText;
	private TextView leftContentText;
	private TextView rightContentText;
	private TextView leftTitleText;
	private TextView rightTitleText;
	boolean isSysCalendar = false;
	private boolean remindOn = false;
	private View contentView;
	private String voicePath = "";
	private String voiceName = "";
	private RelativeLayout voiceLayout;
	private int statusBarHeight = 0;
	private String referName = "";
	private String referUrl = "";
	private String referPostId = "";
	private String referPicUrl = "";
	String statsKey = "";
	boolean isFromRemind = false;
	private int lineType;
	private int subCatId;

	private PullToZoomScrollViewEx zoomScrollView;
	private ObservableScrollView scrollView;
	private View headerView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// context must be set before loadIntentExtras, which passes it to
		// CalendarDbManager.getInstance.
		context = this;
		// Extras are read before the views are built, because initViews checks isFromRemind.
		loadIntentExtras();
		setContentView(R.layout.activity_records_detials);
		initViews();
		// Views must exist first, since loading touches remindIcon and posts a refresh that fills
		// the layout.
		loadRecordData();
		runDelayed();
		handler.postDelayed(new RecordDetailRefreshTask(this), 1000);
	}

	private OldDataView contentHelper;
	private TextView titleHintText;
	private final int msgRefresh = 2000;
	private final int msgAdded = 2001;
	private final int msgEdited = 2002;
	private final int msgHeight = 2003;
	private final int msgRemind = 2004;
	private final int requestMove = 1003;
	CalendarDay sysCalendarEvent;
	private LinearLayout oldDataLayout;
	TaskUtil calendarSyncHelper;
	Handler handler = new DetailsHandler(this);
	private AdapterView.OnItemClickListener menuItemListener = new ShortcutClickListener(this);
	CalendarQueryListener calendarSyncCallback = new DataLoadCallback(this);
	private View.OnClickListener photoClickListener = new ImageClickListener(this);
	Runnable postRunnable = new FinishRunnable(this);
	RecordVoicePlayView.RecordVoicePlayListener voiceListener = new RecordPlayCallback(this);
	private TextView createTimeText;
	private RelativeLayout flightLayout;
	private TextView startLocationText;
	private TextView startJichangText;
	private TextView startTimeText;
	private TextView endLocationText;
	private TextView endJichangText;
	private TextView endTimeText;
	private TextView zhunText;
	private TextView planeNameText;
	private TextView flightNumText;
	private TextView dateText;
	private TextView inviteNumText;
	private final int requestRichNote = 1001;
	private final int requestEdit = 1000;
	private final int requestAddRecord = 1002;
	private int recordId;
	private Vibrator vibrator;
	private RecordVoicePlayView voicePlayView;
	String[] menuItems;
	private ShareDialog shareHelper;

	private void loadIntentExtras() {
		statusBarHeight = AppUtils.getStatusBarHeight(getApplicationContext());
		isSysCalendar = getIntent().getBooleanExtra("isSysCalendar", false);
		subCatId = getIntent().getIntExtra("sub_catid", subCatId);
		lineType = getIntent().getIntExtra("line_type", lineType);
		isFromRemind = getIntent().getBooleanExtra("isComeRemind", false);
		recordId = getIntent().getIntExtra("noteId", -1);
		recordDao = CalendarDbManager.getInstance(context);
		lunarManager = new CnNongLiManager();
		dayText = getResources().getString(R.string.day);
		hourText = getResources().getString(R.string.hour);
		minText = getResources().getString(R.string.min);
		secText = getResources().getString(R.string.sec);
		alreadyPassText = getResources().getString(R.string.alreadypass);
		remainText = getResources().getString(R.string.andhave);
	}

	private void initViews() {
		scrollView = (ObservableScrollView) this.findViewById(R.id.sl_detials);
		zoomScrollView = (PullToZoomScrollViewEx) this.findViewById(R.id.zoomsl_detials);
		backButton = (ImageView) this.findViewById(R.id.btn_back);
		calendarText = (TextView) this.findViewById(R.id.text_calendar);
		if (isFromRemind && !applicationManager.isSuspended()) {
			calendarText.setVisibility(View.VISIBLE);
			calendarText.setText(AppUtils.formatTwoDigits(Calendar.getInstance().get(Calendar.DATE)));
			backButton.setImageResource(R.drawable.ic_weather_home);
		} else {
			calendarText.setVisibility(View.GONE);
			backButton.setImageResource(R.drawable.icon_back);
		}
		backButton.setOnClickListener(this);
		moreButton = (Button) this.findViewById(R.id.btn_more);
		moreButton.setOnClickListener(this);

		contentView = LayoutInflater.from(this).inflate(R.layout.activity_records_detials_content, null);
		timeRecordsLayout = (LinearLayout) contentView.findViewById(R.id.ll_time_records);
		timeRecordsText1 = (TextView) contentView.findViewById(R.id.text_time_records_1);
		timeRecordsText2 = (TextView) contentView.findViewById(R.id.text_time_records_2);
		startEndLayout = (LinearLayout) contentView.findViewById(R.id.ll_start_end);
		startTimeText1 = (TextView) contentView.findViewById(R.id.text_start_time_1);
		startTimeText2 = (TextView) contentView.findViewById(R.id.text_start_time_2);
		endTimeText1 = (TextView) contentView.findViewById(R.id.text_end_time_1);
		endTimeText2 = (TextView) contentView.findViewById(R.id.text_end_time_2);
		titleText = (TextView) contentView.findViewById(R.id.text_title);
		peopleListLayout = (LinearLayout) contentView.findViewById(R.id.ll_people_list);
		detailTitleText = (TopicAndUrlTextView) contentView.findViewById(R.id.text_detials_title);
		detailTitleText.setCustomClickListener(new LinkClickListener(this));
		pictureLayout = (LinearLayout) contentView.findViewById(R.id.ll_detials_picture);
		titleHintText = (TextView) contentView.findViewById(R.id.tv_haiyou);
		leftContentText = (TextView) contentView.findViewById(R.id.tv_leftContent);
		leftTitleText = (TextView) contentView.findViewById(R.id.tv_leftTitle);
		rightContentText = (TextView) contentView.findViewById(R.id.tv_rightContent);
		rightTitleText = (TextView) contentView.findViewById(R.id.tv_rightTitle);

		weixinShareLayout = (LinearLayout) contentView.findViewById(R.id.ll_weixin_share);
		weixinShareLayout.setOnClickListener(this);
		weiboShareLayout = (LinearLayout) contentView.findViewById(R.id.ll_weibo_share);
		weiboShareLayout.setOnClickListener(this);

		qqShareLayout = (LinearLayout) contentView.findViewById(R.id.ll_qq_share);
		qqShareLayout.setOnClickListener(this);
		editButton = (Button) this.findViewById(R.id.btn_edit);
		editButton.setOnClickListener(this);

		oldDataLayout = (LinearLayout) findViewById(R.id.ll_records_olddata);

		addressLayout = (RelativeLayout) contentView.findViewById(R.id.ll_address);
		addressLayout.setOnClickListener(this);
		addressDetailText = (TextView) contentView.findViewById(R.id.text_address_detials);
		addressNameText = (TextView) contentView.findViewById(R.id.text_address_name);
		replyText = (TextView) contentView.findViewById(R.id.text_reply);

		countdownLayout = (LinearLayout) contentView.findViewById(R.id.ll_time_daoji);
		noticeTypeText = (TextView) contentView.findViewById(R.id.text_notice_type);
		peopleShowLayout = (LinearLayout) contentView.findViewById(R.id.ll_people_show);
		messageLayout = (LinearLayout) contentView.findViewById(R.id.ll_detials_message);
		flightLayout = (RelativeLayout) contentView.findViewById(R.id.rl_detials_flight);
		startLocationText = (TextView) contentView.findViewById(R.id.tv_start_location);
		startTimeText = (TextView) contentView.findViewById(R.id.tv_start_time);
		startJichangText = (TextView) contentView.findViewById(R.id.tv_start_jichang);
		dateText = (TextView) contentView.findViewById(R.id.tv_date);
		endLocationText = (TextView) contentView.findViewById(R.id.tv_end_location);
		endTimeText = (TextView) contentView.findViewById(R.id.tv_end_time);
		endJichangText = (TextView) contentView.findViewById(R.id.tv_end_jichang);
		zhunText = (TextView) contentView.findViewById(R.id.tv_zhundian);
		planeNameText = (TextView) contentView.findViewById(R.id.tv_plane_name);
		flightNumText = (TextView) contentView.findViewById(R.id.tv_flight);
		createTimeText = (TextView) contentView.findViewById(R.id.text_creat_time);
		remindIcon = (ImageView) contentView.findViewById(R.id.imageView_remind);
		remindIcon.setOnClickListener(this);
		copyLayout = (LinearLayout) contentView.findViewById(R.id.ll_text_copy);
		copyLayout.setOnLongClickListener(this);
		voiceLayout = (RelativeLayout) contentView.findViewById(R.id.ll_details_voice);
		inviteNumText = (TextView) contentView.findViewById(R.id.tv_invite_friend_num);
		dividerImage = (ImageView) contentView.findViewById(R.id.iv_fengexian_detials_picture);

		navBar = (RelativeLayout) findViewById(R.id.rl_navbar);
		navBar.setBackgroundColor(AppConstants.themeColorPrimary);
		// When isThemeAttrPending is set, the nav bar extends under the status bar: its height is
		// the status bar plus 46 dp, with top padding equal to the status bar. The blank spacer in
		// the content keeps the text below it.
		if (isThemeAttrPending) {
			int navbarHeight = statusBarHeight + AppUtils.dip2px(context, 46);
			RelativeLayout.LayoutParams navbarParams = new RelativeLayout.LayoutParams(AppConstants.screenWidth, navbarHeight);
			navBar.setLayoutParams(navbarParams);
			navBar.setPadding(0, statusBarHeight, 0, 0);
			navBar.setGravity(Gravity.BOTTOM);
			contentView.findViewById(R.id.tv_blankArea4adjustlayout).setVisibility(View.VISIBLE);
		} else {
			contentView.findViewById(R.id.tv_blankArea4adjustlayout).setVisibility(View.GONE);
		}
	}

	private void loadRecordData() {
		// 系统日历
		if (!isSysCalendar) {
			// Without a "noteId" extra there is nothing to show, so the screen closes.
			if (recordId != -1) {
				loadRecord(recordId);
				handler.sendEmptyMessage(msgRefresh);
			} else {
				close();
			}
		} else {
			remindIcon.setVisibility(View.GONE);
			sysCalendarEvent = new CalendarDay();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				loadCalendarEvents();
			} else {
				loadSystemCalendarRecord();
			}
		}
		// Stats are keyed by subCatId and data. On the system calendar path these may still be
		// unfilled here, because events load asynchronously.
		statsKey = UmengStats.resolveStartType(details.subCatId, details.data);
		UmengStats.eventsStartWithSuffix(getApplicationContext(), "detail", statsKey, "View");
	}

	private void setupHeaderLayout() {
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		if (!TextUtils.isEmpty(details.data)) {
			try {
				JSONObject json = new JSONObject(details.data);
				JSONObject refObj = json.optJSONObject("refer");
				if (refObj != null) {
					referName = refObj.optString("name");
					referUrl = refObj.optString("url");
					referPostId = refObj.optString("postid");
					referPicUrl = refObj.optString("picurl");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// A view may have only one parent, and adding it again while attached throws
		// IllegalStateException. Detaching here lets this method run again on every refresh.
		if (contentView != null && contentView.getParent() != null) {
			((ViewGroup) contentView.getParent()).removeView(contentView);
		}

		// 导流显示,使用带Header的ScrollView
		if (!TextUtils.isEmpty(referPicUrl)) {
			scrollView.setVisibility(View.GONE);
			zoomScrollView.setVisibility(View.VISIBLE);
			DisplayMetrics displayMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			int widthScreen = displayMetrics.widthPixels;
			// The nav bar starts fully transparent over the cover; onScrollChanged fades it in.
			navBar.getBackground().setAlpha(0);
			copyLayout.setMinimumHeight(AppUtils.dip2px(getApplicationContext(), 60));
			headerView = LayoutInflater.from(this).inflate(R.layout.activity_records_detials_header, null);
			coverImage = (ETNetworkImageView) headerView.findViewById(R.id.iv_cover);
			coverImage.loadImage(referPicUrl, R.drawable.city_weather_bg);
			coverImage.setOnClickListener(this);
			coverImage.setMinimumHeight(AppConstants.screenWidth * 2 / 3);
			param.addRule(RelativeLayout.BELOW, 0);
			zoomScrollView.setLayoutParams(param);
			zoomScrollView.setZoomView(headerView);
			zoomScrollView.setScrollContentView(contentView);
			// The header is 2/3 of the screen width; a 1080 px wide screen gives 720 px.
			LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(widthScreen,
					(int) (2 * ((float) widthScreen / 3.0F)));
			zoomScrollView.setHeaderLayoutParams(headerParams);
			zoomScrollView.setScrollViewListener(this);
		} else {
			// 无封面导流显示,使用普通的ScrollView
			scrollView.setVisibility(View.VISIBLE);
			zoomScrollView.setVisibility(View.GONE);
			scrollView.addView(contentView);
			copyLayout.setMinimumHeight(AppUtils.dip2px(getApplicationContext(), 128));
			param.addRule(RelativeLayout.BELOW, R.id.rl_navbar);
			scrollView.setLayoutParams(param);
		}
	}

	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Alpha runs from 0 to 1 over the distance where the cover is still visible under the nav
		// bar. For example, with cover 720 and nav bar 120, oldt 300 gives 0.5, which is alpha
		// 127.
		float barAlpha = oldt * 1.0f / (coverImage.getHeight() - navBar.getHeight());
		if (barAlpha > 1.0f) {
			barAlpha = 1.0f;
		} else if (barAlpha <= 0) {
			barAlpha = 0;
		}
		navBar.getBackground().setAlpha((int) (255f * barAlpha));
	}

	@Override
	public void onClick(View v) {
		if (v == coverImage) {
			if (!TextUtils.isEmpty(referUrl)) {
				if (!AppUtils.handleUrl(getApplicationContext(), referUrl)) {
					Intent it = new Intent(this, WebViewActivity.class);
					it.putExtra("webUrl", referUrl);
					it.putExtra("webTitle", referName);
					startActivity(it);
				}
			}
		} else if (v == backButton) {
			// At activity index 0 this screen is the only one in the stack, so the home screen is
			// started before closing.
			if (applicationManager.getActivityIndex() == 0) {
				startActivity(new Intent(this, ECalendar.class));
			}
			close();
		} else if (v == moreButton) {
			// The menu is built once. The system calendar variant has no "move group" item, so the
			// item positions differ between the two cases.
			if (moreMenu == null) {
				if (isSysCalendar) {
					menuItems = new String[] { getString(R.string.btn_share), getString(R.string.btn_delete),
							getString(R.string.note_send) };
				} else {
					menuItems = new String[] { getString(R.string.btn_share), getString(R.string.btn_delete),
							getString(R.string.move_group), getString(R.string.note_send) };
				}
				moreMenu = new ListPopupMenu(this, menuItems, menuItemListener);
			}
			moreMenu.show(moreButton);
		} else if (v == editButton) {
			if (isSysCalendar) {
				Intent it = new Intent(RecordsDetialsActivity.this, AddRecordActivity.class);
				it.putExtra("isSysCalendar", isSysCalendar);
				it.putExtra("startMillis", sysCalendarEvent.startMillis);
				it.putExtra("type", 1);
				it.putExtra("eventId", sysCalendarEvent.eventId);
				startActivityForResult(it, requestAddRecord);
			} else {
				// Rich notes (lineType 1) open the rich-note editor. Those whose title contains
				// the "suishen-format='full'" marker cannot be edited and only show a toast.
				if (details.lineType != 1) {
					Intent it = new Intent(RecordsDetialsActivity.this, AddRecordActivity.class);
					it.putExtra("beanId", details.id);
					// subCatId 8002 opens the editor as type 0; every other record opens it as
					// type 1.
					if (details.subCatId == 8002) {
						it.putExtra("type", 0);
					} else {
						it.putExtra("type", 1);
					}
					startActivityForResult(it, requestEdit);
				} else {
					if (details.title.contains("suishen-format='full'")) {
						AppUtils.showToast((Context) RecordsDetialsActivity.this, R.string.notice_cannotedit);
					} else {
						Intent it = new Intent(RecordsDetialsActivity.this, AddRichNoteActivity.class);
						it.putExtra("noteId", details.id);
						startActivityForResult(it, requestRichNote);
					}
				}
			}
		} else if (v == weixinShareLayout) {
			share(1);
		} else if (v == weiboShareLayout) {
			share(3);
		} else if (v == qqShareLayout) {
			share(5);
		} else if (v == remindIcon) {
			// Toggling the reminder writes flag 6 and syncState 0 with ring value 0 (off) or 2
			// (on). The reminder is rescheduled after either toggle.
			details.flag = 6;
			details.syncState = 0;
			if (remindOn) {
				remindOn = false;
				countdownLayout.setVisibility(View.GONE);
				remindIcon.setImageResource(R.drawable.btn_ic_remind_off);
				noticeTypeText.setText(getResources().getString(R.string.noNotice));
				recordDao.updateEventFlagsAndRing(details.id, details.flag, details.syncState, 0);
				UmengStats.eventsStartWithSuffix(getApplicationContext(), "detail", statsKey, "AlertOff");
			} else {
				remindOn = true;
				countdownLayout.setVisibility(View.VISIBLE);
				remindIcon.setImageResource(R.drawable.btn_ic_remind_on);
				noticeTypeText.setText(NotebookUtils.getNoticeText(details));
				refreshRemindTime();
				recordDao.updateEventFlagsAndRing(details.id, details.flag, details.syncState, 2);
				UmengStats.eventsStartWithSuffix(getApplicationContext(), "detail", statsKey, "AlertOn");

			}

			ReminderManager.getInstance(this).scheduleReminder(details.id, details.flag, details.lineType,
					details.subCatId);
		} else if (v == addressLayout) {
			// 打开地图导航
			if (!TextUtils.isEmpty(details.data)) {
				try {
					JSONObject json = new JSONObject(details.data);
					JSONObject placeObject = json.optJSONObject("place");
					if (placeObject != null) {
						String yy = placeObject.optString("y");
						String xx = placeObject.optString("x");
						String name = placeObject.optString("name");
						if (!TextUtils.isEmpty(yy) && !TextUtils.isEmpty(xx)) {
							// The URI is built as geo:x,y with x first. Without coordinates but
							// with a name, it falls back to 0,0 plus a name query.
							Uri uri = Uri.parse("geo:" + xx + "," + yy + "?q=" + name);
							Intent it = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(it);
						} else if (!TextUtils.isEmpty(name)) {
							Uri uri = Uri.parse("geo:" + 0 + "," + 0 + "?q=" + name);
							Intent it = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(it);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public boolean onLongClick(View view) {
		if (view == copyLayout) {
			if (vibrator == null) {
				vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			}
			vibrator.vibrate(100);
			try {
				// Below API 11 only the deprecated text clipboard exists. Any failure returns
				// false so the long click is not consumed.
				if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
					android.text.ClipboardManager clip = (android.text.ClipboardManager) context
							.getSystemService(Context.CLIPBOARD_SERVICE);
					clip.setText(detailTitleText.getText().toString().trim());
				} else {
					android.content.ClipboardManager clip = (android.content.ClipboardManager) context
							.getSystemService(Context.CLIPBOARD_SERVICE);
					android.content.ClipData data = android.content.ClipData.newPlainText(null, detailTitleText.getText()
							.toString().trim());
					clip.setPrimaryClip(data);
				}
				AppUtils.showToast(context, R.string.hasCopy2Clipborad);
			} catch (Exception e) {
				return false;
			}
			return true;
		}
		return false;
	}

	@TargetApi(Build.VERSION_CODES.ECLAIR)
	final void showContentByType() {
		// && binds tighter than ||. Types 8 and 3 always show record content. Type 5 shows it only
		// when subCatId is neither 5019 (flight) nor 5017; those two go to the branches below.
		if (details.lineType == 1 || details.subCatId == 8002) {
			showOldDataContent();
		} else if (details.lineType == 8 || details.lineType == 3
				|| details.lineType == 5 && details.subCatId != 5019 && details.subCatId != 5017) {
			showRecordContent();
		} else if (details.lineType == 5) {
			if (details.subCatId == 5019) {
				showFlightContent();
			} else {
				showRepeatContent();
			}
		}
	}

	private void showOldDataContent(){
		setupHeaderLayout();
		if (details.recordBean != null && details.recordBean.medias != null) {
			int size = details.recordBean.medias.size();
			photoPaths.clear();
			for (int i = 0; i < size; i++) {
				if (details.recordBean.medias.get(i).type == 1) {
					photoPaths.add(details.recordBean.medias.get(i).path);
				}
			}
		}
		oldDataLayout.setVisibility(View.VISIBLE);
		oldDataLayout.removeAllViews();
		contentHelper = new OldDataView(this, details.id, getSupportFragmentManager(), isThemeAttrPending);
		oldDataLayout.setBackgroundColor(Color.TRANSPARENT);
		oldDataLayout.addView(contentHelper.getOldView());
	}

	private void showRecordContent() {
		setupHeaderLayout();
		oldDataLayout.setVisibility(View.GONE);
		copyLayout.setVisibility(View.VISIBLE);
		// For subCatId 8002 without a reminder, msgHeight carries 100 dp and the message block is
		// hidden; with a reminder it carries 0.
		if (details.subCatId == 8002) {
			if (details.isRing == 0) {
				handler.obtainMessage(msgHeight, AppUtils.dip2px(context, 100)).sendToTarget();
				messageLayout.setVisibility(View.GONE);
			} else {
				handler.obtainMessage(msgHeight, 0).sendToTarget();
				messageLayout.setVisibility(View.VISIBLE);
			}
		} else {
			messageLayout.setVisibility(View.VISIBLE);
		}
		flightLayout.setVisibility(View.GONE);

		updateRemindState();
		updateContentText();
		if (details.recordBean != null) {
			updatePlaceInfo();
			replyText.setText(NotebookUtils.formatBeforeDate(details.cycle, details.cycleWeek,
					details.recordBean.stop_date, details.isNormal));
			// An end date of 0 or less means there is no range, and showTimeInfo shows the single
			// start line instead.
			showTimeInfo(details.recordBean.end_date, details.recordBean.is_allday == 1 ? true : false);
			showMediaContent();
			showPeopleList();
		} else {
			addressLayout.setVisibility(View.GONE);
			peopleShowLayout.setVisibility(View.GONE);
			pictureLayout.setVisibility(View.GONE);
			dividerImage.setVisibility(View.GONE);
			replyText.setText(AppUtils.getRepeatText(details));
			showTimeInfo(0, false);
		}
	}

	private void showFlightContent() {
		setupHeaderLayout();
		oldDataLayout.setVisibility(View.GONE);
		copyLayout.setVisibility(View.GONE);
		messageLayout.setVisibility(View.VISIBLE);
		flightLayout.setVisibility(View.VISIBLE);
		peopleShowLayout.setVisibility(View.GONE);
		pictureLayout.setVisibility(View.GONE);
		dividerImage.setVisibility(View.GONE);
		addressLayout.setVisibility(View.GONE);
		editButton.setVisibility(View.GONE);

		updateRemindState();
		replyText.setText(AppUtils.getRepeatText(details));
		showTimeInfo(0, false);
		if(details.flightBean!=null && details.flightBean.flight.length() > 0){
			Calendar c=Calendar.getInstance();
			c.setTimeInMillis(details.flightBean.flight.optJSONObject("from").optLong("time"));
			int year=c.get(Calendar.YEAR);
			int month=c.get(Calendar.MONTH)+1;
			int date=c.get(Calendar.DATE);
			int hour=c.get(Calendar.HOUR_OF_DAY);
			int minute=c.get(Calendar.MINUTE);

			dateText.setText(NotebookUtils.formatDateFull(year, month, date, true, false));
			flightNumText.setText(details.flightBean.flight.optString("fight"));
			planeNameText.setText(details.flightBean.flight.optString("name"));
			startLocationText.setText(details.flightBean.flight.optJSONObject("from").optString("city"));
			startJichangText.setText(details.flightBean.flight.optJSONObject("from").optString("airport"));
			startTimeText.setText(AppUtils.formatTime(hour, minute));

			c.setTimeInMillis(details.flightBean.flight.optJSONObject("dst").optLong("time"));
			hour=c.get(Calendar.HOUR_OF_DAY);
			minute=c.get(Calendar.MINUTE);
			endLocationText.setText(details.flightBean.flight.optJSONObject("dst").optString("city"));
			endJichangText.setText(details.flightBean.flight.optJSONObject("dst").optString("airport"));
			endTimeText.setText(AppUtils.formatTime(hour, minute));
			zhunText.setText(details.flightBean.flight.optString("status"));
		}else{
			flightLayout.setVisibility(View.GONE);
		}
	}

	private void showRepeatContent() {
		setupHeaderLayout();
		oldDataLayout.setVisibility(View.GONE);
		copyLayout.setVisibility(View.VISIBLE);
		messageLayout.setVisibility(View.VISIBLE);
		countdownLayout.setVisibility(View.VISIBLE);
		timeRecordsLayout.setVisibility(View.VISIBLE);
		startEndLayout.setVisibility(View.GONE);
		peopleShowLayout.setVisibility(View.GONE);
		flightLayout.setVisibility(View.GONE);
		addressLayout.setVisibility(View.GONE);
		peopleShowLayout.setVisibility(View.GONE);
		pictureLayout.setVisibility(View.GONE);
		dividerImage.setVisibility(View.GONE);
		editButton.setVisibility(View.GONE);

		updateRemindState();

		titleText.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(details.title)) {
			ArrayList<CharSequence> spans = new ArrayList<CharSequence>();
			ArrayList<CharSequence> spans1 = LifeRequestUtils.buildHashtagSpans(ApplicationManager.appContext, details.title, null,
					"", "", true);
			if (spans1 != null && spans1.size() > 0) {
				for (CharSequence c : spans1) {
					spans.addAll(LifeRequestUtils.getInstance().linkifyUrls(ApplicationManager.appContext, c.toString(), ""));
				}

			} else {
				spans.addAll(LifeRequestUtils.getInstance().linkifyUrls(ApplicationManager.appContext, details.title, ""));
			}
			detailTitleText.setText(spans);
		} else {
			ArrayList<CharSequence> spans = new ArrayList<CharSequence>();
			ArrayList<CharSequence> spans1 = LifeRequestUtils.buildHashtagSpans(ApplicationManager.appContext, details.note, null,
					"", "", true);
			if (spans1 != null && spans1.size() > 0) {
				for (CharSequence c : spans1) {
					spans.addAll(LifeRequestUtils.getInstance().linkifyUrls(ApplicationManager.appContext, c.toString(), ""));
				}

			} else {
				spans.addAll(LifeRequestUtils.getInstance().linkifyUrls(ApplicationManager.appContext, details.note, ""));
			}
			detailTitleText.setText(spans);
		}
		createTimeText.setVisibility(View.GONE);

		if (details.moreTimesBean != null) {
			// times holds comma-separated minutes since midnight; 510 is shown as 8:30. Each entry
			// must parse as an integer, or parseInt throws NumberFormatException.
			String[] sTimes = details.moreTimesBean.times.split(",");
			StringBuilder sb = new StringBuilder();
			sb.append(getString(R.string.every_day));
			sb.append(" ");
			for (String str : sTimes) {
				int time = Integer.parseInt(str);
				int hour = time / 60;
				int minute = time % 60;
				sb.append(AppUtils.formatClock(hour, minute));
				sb.append(",");
			}
			timeRecordsText1.setVisibility(View.VISIBLE);
			timeRecordsText2.setVisibility(View.GONE);
			// Drops the trailing comma appended after the last time.
			timeRecordsText1.setText(sb.substring(0, sb.length() - 1));
		}
		replyText.setText(getResources().getString(R.string.recordsDetials_everyday));
	}

	private void updateRemindState() {
		if (details.isRing == 0) {
			remindOn = false;
			countdownLayout.setVisibility(View.GONE);
			remindIcon.setImageResource(R.drawable.btn_ic_remind_off);
			noticeTypeText.setText(getResources().getString(R.string.noNotice));
		} else {
			remindOn = true;
			countdownLayout.setVisibility(View.VISIBLE);
			remindIcon.setImageResource(R.drawable.btn_ic_remind_on);
			noticeTypeText.setText(NotebookUtils.getNoticeText(details));
			refreshRemindTime();
		}
	}

	private void updateContentText() {
		boolean hasLink = true;
		if (details.lineType == 8) {
			// For subCatId 8002 the title goes in its own line with the content grayed below it.
			// Other type 8 records show the title if present, otherwise the content.
			if (details.subCatId == 8002) {
				if (!TextUtils.isEmpty(details.title)) {
					titleText.setVisibility(View.VISIBLE);
					detailTitleText.setTextColor(getResources().getColor(R.color.gray2));
					titleText.setText(details.title);
					if (!TextUtils.isEmpty(details.note)) {
						detailTitleText.setVisibility(View.VISIBLE);
						ArrayList<CharSequence> spans = new ArrayList<CharSequence>();
						ArrayList<CharSequence> spans1 = LifeRequestUtils.buildHashtagSpans(ApplicationManager.appContext, details.note, null,
								"", "", true);
						if (spans1 != null && spans1.size() > 0) {
							for (CharSequence c : spans1) {
								spans.addAll(LifeRequestUtils.getInstance().linkifyUrls(ApplicationManager.appContext, c.toString(), ""));
							}

						} else {
							spans.addAll(LifeRequestUtils.getInstance().linkifyUrls(ApplicationManager.appContext, details.note, ""));
						}
						detailTitleText.setText(spans);
					} else {
						detailTitleText.setVisibility(View.GONE);
					}
				} else {
					titleText.setVisibility(View.GONE);
					detailTitleText.setTextColor(getResources().getColor(R.color.gray1));
					if (!TextUtils.isEmpty(details.note)) {
						detailTitleText.setVisibility(View.VISIBLE);
						ArrayList<CharSequence> spans = new ArrayList<CharSequence>();
						ArrayList<CharSequence> spans1 = LifeRequestUtils.buildHashtagSpans(ApplicationManager.appContext, details.note, null,
								"", "", true);
						if (spans1 != null && spans1.size() > 0) {
							for (CharSequence c : spans1) {
								spans.addAll(LifeRequestUtils.getInstance().linkifyUrls(ApplicationManager.appContext, c.toString(), ""));
							}

						} else {
							spans.addAll(LifeRequestUtils.getInstance().linkifyUrls(ApplicationManager.appContext, details.note, ""));
						}
						detailTitleText.setText(spans);
					} else {
						detailTitleText.setVisibility(View.GONE);
					}
				}
			} else {
				titleText.setVisibility(View.GONE);
				if (TextUtils.isEmpty(details.note) && TextUtils.isEmpty(details.title)) {
					detailTitleText.setVisibility(View.GONE);
				} else {
					detailTitleText.setVisibility(View.VISIBLE);
					String content = "";
					if (TextUtils.isEmpty(details.title)) {
						content = details.note;
					} else {
						content = details.title;
					}
					try {
						ReferItem refer = null;
						if (details.recordBean != null && details.recordBean.refer != null) {
							refer = details.recordBean.refer;
							if (!TextUtils.isEmpty(refer.url)) {
								detailTitleText.setText(LifeRequestUtils.getInstance().buildLinkedText(context, content,
										refer.url, refer.postid, "查看详情"));
							} else {
								detailTitleText.setText(LifeRequestUtils.getInstance().linkifyUrls(context, content, ""));
								hasLink = false;
							}
						} else {
							hasLink = false;
						}
						if (!hasLink) {
							// Reached when there is no refer URL. getString throws JSONException
							// if otherData has no "url" key, and the catch below then shows the
							// plain linkified text.
							if (!TextUtils.isEmpty(details.otherData)) {
								JSONObject object = new JSONObject(details.otherData);
								if (object != null && !TextUtils.isEmpty(object.getString("url"))) {
									detailTitleText.setText(LifeRequestUtils.getInstance().linkifyUrlsWithTitle(context, details.note,
											object.getString("url"), "查看详情"));
								} else {
									detailTitleText.setText(LifeRequestUtils.getInstance().linkifyUrls(context, content, ""));
								}
							} else {
								ArrayList<CharSequence> spans = new ArrayList<CharSequence>();
								ArrayList<CharSequence> spans1 = LifeRequestUtils.buildHashtagSpans(ApplicationManager.appContext,
										content, null, "", "", true);
								if (spans1 != null && spans1.size() > 0) {
									for (CharSequence c : spans1) {
										// Chunks that are already SpannableString (hashtag spans)
										// are kept as they are; only plain chunks are run through
										// linkifyUrls.
										if (c instanceof SpannableString) {
											spans.add(c);
										} else {
											spans.addAll(LifeRequestUtils.getInstance().linkifyUrls(ApplicationManager.appContext,
													c.toString(), ""));
										}
									}

								} else {

									spans.addAll(LifeRequestUtils.getInstance().linkifyUrls(ApplicationManager.appContext, content,
											""));
								}
								detailTitleText.setText(spans);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						detailTitleText.setText(LifeRequestUtils.getInstance().linkifyUrls(context, content, ""));
					}
				}
			}
		} else {
			titleText.setVisibility(View.GONE);
			if (TextUtils.isEmpty(details.title) && TextUtils.isEmpty(details.note)) {
				detailTitleText.setVisibility(View.GONE);
			} else {
				detailTitleText.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(details.title)) {
					detailTitleText.setText(LifeRequestUtils.getInstance().linkifyUrls(context, details.title, ""));
				} else {
					detailTitleText.setText(LifeRequestUtils.getInstance().linkifyUrls(context, details.note, ""));
				}
			}
		}
	}

	private void updatePlaceInfo() {
		// The name is preferred as the main line with the address beneath it. An address alone
		// moves into the name line.
		if (TextUtils.isEmpty(details.recordBean.place.address) && TextUtils.isEmpty(details.recordBean.place.name)) {
			addressLayout.setVisibility(View.GONE);
		} else {
			addressLayout.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(details.recordBean.place.name)) {
				addressNameText.setText(details.recordBean.place.name);
				if (!TextUtils.isEmpty(details.recordBean.place.address)) {
					addressDetailText.setVisibility(View.VISIBLE);
					addressDetailText.setText(details.recordBean.place.address);
				} else {
					addressDetailText.setVisibility(View.GONE);
				}
			} else {
				addressNameText.setText(details.recordBean.place.address);
				addressDetailText.setVisibility(View.GONE);
			}
		}
	}

	private void showTimeInfo(long endTime, boolean isAllDay) {
		// A positive end time shows a start–end range. Lunar records convert the Gregorian end day
		// with calGongliToNongli so both ends use the same calendar.
		if (endTime > 0) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(endTime);
			// Only subCatId 8002 shows the extra creation line, with start and end date plus time.
			if (details.subCatId == 8002) {
				String startContent = NotebookUtils.formatDateFull(details.startYear, details.startMonth, details.startDate,
						details.isNormal == 1, false) + " "
						+ AppUtils.formatTwoDigits(details.startHour) + ":" + AppUtils.formatTwoDigits(details.startMinute);
				String endContent = "";
				if (details.isNormal == 1) {
					endContent = NotebookUtils.formatDateFull(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
							calendar.get(Calendar.DATE), details.isNormal == 1, false)
							+ " "
							+ AppUtils.formatTwoDigits(calendar.get(Calendar.HOUR_OF_DAY))
							+ ":"
							+ AppUtils.formatTwoDigits(calendar.get(Calendar.MINUTE));
				} else {
					if (lunarConverter == null) {
						lunarConverter = new CnNongLiManager();
					}
					long[] nl2gl = lunarConverter.calGongliToNongli(calendar.get(Calendar.YEAR),
							calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE));
					endContent = NotebookUtils.formatDateFull((int) nl2gl[0], (int) nl2gl[1], (int) nl2gl[2],
							details.isNormal == 1, false)
							+ " "
							+ AppUtils.formatTwoDigits(calendar.get(Calendar.HOUR_OF_DAY))
							+ ":"
							+ AppUtils.formatTwoDigits(calendar.get(Calendar.MINUTE));
				}
				createTimeText.setVisibility(View.VISIBLE);
				createTimeText.setText(startContent + "--" + endContent);
			} else {
				createTimeText.setVisibility(View.GONE);
			}
			timeRecordsLayout.setVisibility(View.GONE);
			startEndLayout.setVisibility(View.VISIBLE);
			String text = NotebookUtils.formatDateFull(details.startYear, details.startMonth, details.startDate,
					details.isNormal == 1, false) + " "
					+ NotebookUtils.getWeekdayName(details.startYear, details.startMonth, details.startDate,
							details.isNormal == 1);
			startTimeText1.setText(text);
			String endText = "";
			if (details.isNormal == 1) {
				endText = NotebookUtils.formatDateFull(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
						calendar.get(Calendar.DATE), details.isNormal == 1, false)
						+ " "
						+ NotebookUtils.getWeekdayName(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
								calendar.get(Calendar.DATE), details.isNormal == 1);
			} else {
				if (lunarConverter == null) {
					lunarConverter = new CnNongLiManager();
				}
				long[] nl2gl = lunarConverter.calGongliToNongli(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
						calendar.get(Calendar.DATE));
				endText = NotebookUtils.formatDateFull((int) nl2gl[0], (int) nl2gl[1], (int) nl2gl[2],
						details.isNormal == 1, false)
						+ " " + NotebookUtils.getWeekdayName((int) nl2gl[0], (int) nl2gl[1], (int) nl2gl[2],
								details.isNormal == 1);
			}
			endTimeText1.setText(endText);
			if (isAllDay) {
				startTimeText2.setVisibility(View.GONE);
				endTimeText2.setVisibility(View.GONE);
			} else {
				startTimeText2.setVisibility(View.VISIBLE);
				endTimeText2.setVisibility(View.VISIBLE);
				String startTime = AppUtils.formatTwoDigits(details.startHour) + ":"
						+ AppUtils.formatTwoDigits(details.startMinute);
				startTimeText2.setText(startTime);
				String endTime2 = AppUtils.formatTwoDigits(calendar.get(Calendar.HOUR_OF_DAY)) + ":"
						+ AppUtils.formatTwoDigits(calendar.get(Calendar.MINUTE));
				endTimeText2.setText(endTime2);
			}
		} else {
			if (details.subCatId == 8002) {
				String startContent = NotebookUtils.formatDateFull(details.startYear, details.startMonth, details.startDate,
						details.isNormal == 1, false) + " "
						+ AppUtils.formatTwoDigits(details.startHour) + ":" + AppUtils.formatTwoDigits(details.startMinute);
				createTimeText.setVisibility(View.VISIBLE);
				createTimeText.setText(startContent);
			} else {
				createTimeText.setVisibility(View.GONE);
			}
			timeRecordsLayout.setVisibility(View.VISIBLE);
			startEndLayout.setVisibility(View.GONE);
			String text = NotebookUtils.formatDateFull(details.startYear, details.startMonth, details.startDate,
					details.isNormal == 1, false) + " "
					+ NotebookUtils.getWeekdayName(details.startYear, details.startMonth, details.startDate,
							details.isNormal == 1);
			timeRecordsText1.setText(text);
			if (isAllDay) {
				timeRecordsText2.setVisibility(View.GONE);
			} else {
				String timeText = AppUtils.formatTime(details.startHour, details.startMinute);
				timeRecordsText2.setVisibility(View.VISIBLE);
				timeRecordsText2.setText(timeText);
			}
		}
	}

	private void showMediaContent() {
		if (details.recordBean.medias != null) {
			int size = details.recordBean.medias.size();
			photoPaths.clear();
			voicePath = "";
			voiceName = "";
			for (int i = 0; i < size; i++) {
				if (details.recordBean.medias.get(i).type == 1) {
					photoPaths.add(details.recordBean.medias.get(i).path);
				} else if (details.recordBean.medias.get(i).type == 2) {
					voicePath = details.recordBean.medias.get(i).path;
					voiceName = details.recordBean.medias.get(i).name;
				}
			}
			if (photoPaths.size() > 0) {
				dividerImage.setVisibility(View.VISIBLE);
				pictureLayout.setVisibility(View.VISIBLE);
				pictureLayout.removeAllViews();
				showPhotoGrid();
			} else {
				pictureLayout.setVisibility(View.GONE);
				dividerImage.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(voicePath)) {
				setupVoicePlayer(voicePath);
			} else {
				voiceLayout.setVisibility(View.GONE);
			}
		} else {
			pictureLayout.setVisibility(View.GONE);
			dividerImage.setVisibility(View.GONE);
		}
	}

	private void showPeopleList() {
		if (details.recordBean.peoples != null) {
			if (details.recordBean.peoples.size() > 0) {
				inviteNumText.setText(getString(R.string.yi_yaoqing, details.recordBean.peoples.size()));
				peopleShowLayout.setVisibility(View.VISIBLE);

				Bitmap bitmap;
				int size = details.recordBean.peoples.size();
				peopleList.clear();
				for (int i = 0; i < size; i++) {
					Peoples p = new Peoples();
					p.phone = details.recordBean.peoples.get(i).phone;
					p.icon = details.recordBean.peoples.get(i).icon;
					p.name = details.recordBean.peoples.get(i).name;
					p.type = 2;
					InputStream input = null;
					try {
						// p.icon is used as a contact id. A non-numeric value raises
						// NumberFormatException and falls back to the default avatar. The stream
						// is closed in finally either way.
						Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(p.icon));
						input = ContactsContract.Contacts.openContactPhotoInputStream(
								RecordsDetialsActivity.this.getContentResolver(), uri);
						bitmap = BitmapFactory.decodeStream(input);

					} catch (NumberFormatException e) {
						e.printStackTrace();
						bitmap = null;
					} finally {
						try {
							if (input != null)
								input.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (bitmap != null) {
						p.bitmap = bitmap;
					} else {
						p.bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.person_default);
					}
					peopleList.add(p);
				}
				if (peopleList.size() > 0) {
					peopleListLayout.removeAllViews();
					RecordPeoplesView recordPeoplesview = new RecordPeoplesView(RecordsDetialsActivity.this);
					peopleListLayout.addView(recordPeoplesview.getRecordsPeoplesView());
					// The contact bitmaps built above are handed to RecordPeoplesView through
					// peopleList; buildShareText later reads names from the same list.
					recordPeoplesview.setPeoples(5, peopleList, 10);
				} else {
					peopleShowLayout.setVisibility(View.GONE);
				}
			} else {
				peopleShowLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * isArchived selects which query is used. A missing or empty cursor means the record is gone:
	 * a "deleted" toast is shown and the screen closes.
	 */
	final void loadRecord(int idNum) {
		Cursor cursor;
		if (isArchived) {
			cursor = recordDao.queryAdEvents(idNum);
		} else {
			cursor = recordDao.queryActiveEventById(idNum);
		}
		if (cursor != null && cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				// Columns are read by position, not by name. The order below must match the column
				// order returned by both queryAdEvents and queryActiveEventById.
				int index = 0;
				details.id = cursor.getInt(index++);
				details.serverId = cursor.getString(index++);
				details.flag = cursor.getInt(index++);
				details.syncState = cursor.getInt(index++);
				details.txTime = cursor.getLong(index++);
				details.lineType = cursor.getInt(index++);
				details.title = cursor.getString(index++);
				details.note = cursor.getString(index++);
				details.catId = cursor.getInt(index++);
				details.isRing = cursor.getInt(index++);
				// column 10 is not read
				index++;
				details.isNormal = cursor.getInt(index++);
				details.startYear = cursor.getInt(index++);
				details.startMonth = cursor.getInt(index++);
				details.startDate = cursor.getInt(index++);
				details.startHour = cursor.getInt(index++);
				details.startMinute = cursor.getInt(index++);
				details.notifyYear = cursor.getInt(index++);
				details.notifyMonth = cursor.getInt(index++);
				details.notifyDate = cursor.getInt(index++);
				details.notifyHour = cursor.getInt(index++);
				details.notifyMinute = cursor.getInt(index++);
				details.advance = cursor.getInt(index++);
				details.cycle = cursor.getInt(index++);
				details.cycleWeek = cursor.getInt(index++);
				details.data = cursor.getString(index++);
				details.otherData = cursor.getString(index++);
				details.timeMillis = cursor.getLong(index++);
				details.subCatId = cursor.getInt(index++);
				details.formatVersionCode = cursor.getInt(index++);
				details.extraTime = cursor.getLong(index++);
				details.isArchived = isArchived;
				details.setRing(details.data);
				details.cleanContent();
			}
			cursor.close();
		} else {
			if (cursor != null) {
				cursor.close();
			}
			AppUtils.showToastText(RecordsDetialsActivity.this, getResources().getString(R.string.note_deleted));
			close();
		}
	}

	void refreshRemindTime() {

		Calendar now = Calendar.getInstance();
		int yearNow = now.get(Calendar.YEAR);
		int monthNow = now.get(Calendar.MONTH) + 1;
		int dateNow = now.get(Calendar.DATE);
		int hourNow = now.get(Calendar.HOUR_OF_DAY);
		int minuteNow = now.get(Calendar.MINUTE);
		long[] nl2gl = lunarManager.calGongliToNongli(yearNow, monthNow, dateNow);

		// nl2gl[0..2] are the lunar year, month and day; nl2gl[6] is passed as the isRunyue
		// argument.
		fillDateFields(yearNow, monthNow, dateNow, (int) nl2gl[0], (int) nl2gl[1], (int) nl2gl[2], nl2gl[6] == 1);

		// Applies only to repeating events (cycleType not 0 or 6) whose first pass gave repeatFlag
		// 0. If today's start hour and minute have already passed, the next date is computed again
		// from AppUtils.getTodayDate().
		if (details.cycle != 0 && details.cycle != 6 && details.repeatFlag == 0) {
			if (details.startHour < hourNow || (details.startHour == hourNow && details.startMinute <= minuteNow)) {
				int[] nowday = AppUtils.getTodayDate();
				nl2gl = lunarManager.calGongliToNongli(nowday[0], nowday[1], nowday[2]);
				fillDateFields(nowday[0], nowday[1], nowday[2], (int) nl2gl[0], (int) nl2gl[1], (int) nl2gl[2], nl2gl[6] == 1);
			}
		}

		// Calendar months are 0-based, hence the -1. Lunar dates go through nongliToGongli first,
		// so targetTime is always a Gregorian instant.
		if (details.isNormal == 1) {
			targetTime.set(details.startYear2, details.startMonth2 - 1, details.startDay, details.startHour2,
					details.startMinute2, 0);
		} else {
			nl2gl = lunarManager.nongliToGongli(details.startYear2, details.startMonth2, details.startDay, false);
			targetTime.set((int) nl2gl[0], (int) nl2gl[1] - 1, (int) nl2gl[2], details.startHour2,
					details.startMinute2, 0);
		}
		handler.sendEmptyMessage(this.msgRemind);
	}

	private void fillDateFields(int gonglyear, int gongmonth, int gongday, int nongyear, int nongmonth, int nongday, boolean isRunyue) {
		if (details.isNormal == 1) {
			int[] mm;
			// calculateNextDate returns {repeatFlag, year, month, day}. The hour and minute carry
			// over unchanged from the stored start.
			mm = EventFactory.calculateNextDate(true, gonglyear, gongmonth, gongday, false, details.startYear,
					details.startMonth, details.startDate, details.cycle, details.cycleWeek);
			details.repeatFlag = mm[0];
			details.startYear2 = mm[1];
			details.startMonth2 = mm[2];
			details.startDay = mm[3];
			details.startHour2 = details.startHour;
			details.startMinute2 = details.startMinute;
		} else {
			int[] mm = EventFactory.calculateNextDate(false, nongyear, nongmonth, nongday, isRunyue, details.startYear,
					details.startMonth, details.startDate, details.cycle, details.cycleWeek);
			details.repeatFlag = mm[0];
			details.startYear2 = mm[1];
			details.startMonth2 = mm[2];
			details.startDay = mm[3];
			details.startHour2 = details.startHour;
			details.startMinute2 = details.startMinute;
			// For lunar events a year of 0 falls back to the current lunar year, so targetTime is
			// never built in year 0.
			if(details.startYear2==0){
				details.startYear2=nongyear;
			}
		}
	}

	public void updateCountdown() {
		Calendar now = Calendar.getInstance();
		prefixText = remainText;
		long diff = targetTime.getTimeInMillis() - now.getTimeInMillis();
		// A target in the past is shown as elapsed time under the "already passed" prefix rather
		// than as a negative countdown.
		if (diff < 0) {
			diff = -diff;
			prefixText = alreadyPassText;
		}
		// The absolute difference is split into days, hours, minutes and seconds. For example,
		// 90061000 ms gives 1 day, 1 h, 1 min and 1 s.
		dayDiff = (int) (diff / 24 / 60 / 60 / 1000);
		hourDiff = (int) (diff % (24 * 60 * 60 * 1000) / (60 * 60 * 1000));
		minuteDiff = (int) (diff % (24 * 60 * 60 * 1000) % (60 * 60 * 1000) / (60 * 1000));
		secondDiff = (int) (diff % (24 * 60 * 60 * 1000) % (60 * 60 * 1000) % (60 * 1000) / (1000));
		// 根据剩余倒计时时间决定显示内容
		if (dayDiff > 0) {
			countdownValue = AppUtils.formatTwoDigits(dayDiff);
			countdownUnit = dayText;
			nextValue = AppUtils.formatTwoDigits(hourDiff);
			nextUnit = hourText;
			// Above 1000 days only the day figure is shown; the hour pair next to it is hidden.
			if (dayDiff > 1000) {
				rightContentText.setVisibility(View.GONE);
				rightTitleText.setVisibility(View.GONE);
			} else {
				rightContentText.setVisibility(View.VISIBLE);
				rightTitleText.setVisibility(View.VISIBLE);
			}
		} else if (hourDiff > 0) {
			countdownValue = AppUtils.formatTwoDigits(hourDiff);
			countdownUnit = hourText;
			nextValue = AppUtils.formatTwoDigits(minuteDiff);
			nextUnit = minText;
		} else {
			countdownValue = AppUtils.formatTwoDigits(minuteDiff);
			countdownUnit = minText;
			nextValue = AppUtils.formatTwoDigits(secondDiff);
			nextUnit = secText;
		}
		// 刷新变化内容
		if (!lastValue.equals(countdownValue) || !lastNextValue.equals(nextValue)) {
			titleHintText.setText(prefixText);
			leftContentText.setText(countdownValue);
			leftTitleText.setText(countdownUnit);
			rightContentText.setText(nextValue);
			rightTitleText.setText(nextUnit);
			lastValue = countdownValue;
			lastNextValue = nextValue;
		}
	}

	final void createShortcut() {
		Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getDisplayTitle());
		// The extras mirror those read in loadIntentExtras, so the shortcut reopens this same
		// record.
		Intent targetIntent = new Intent(getApplicationContext(), RecordsDetialsActivity.class);
		targetIntent.setAction(Intent.ACTION_MAIN);
		targetIntent.putExtra("noteId", details.id);
		targetIntent.putExtra("isSysCalendar", isSysCalendar);
		targetIntent.putExtra("sub_catid", details.subCatId);
		targetIntent.putExtra("line_type", details.lineType);
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, targetIntent);
		Parcelable iconResource = Intent.ShortcutIconResource.fromContext(getApplicationContext(),
				R.drawable.app_ic_notebook);
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
		getApplicationContext().sendBroadcast(shortcutIntent);
		AppUtils.showToastText(getApplicationContext(), getString(R.string.create_short_success));
	}

	private String getDisplayTitle() {
		String content = context.getResources().getString(R.string.no_title);
		if (details.lineType == 8) {
			if (details.subCatId == 8002) {
				if (!TextUtils.isEmpty(details.title)) {
					content = details.title;
				}
			} else {
				if (!TextUtils.isEmpty(details.note)) {
					content = details.note;
				}
			}
		} else if (details.lineType == 1) {
			if (contentHelper != null && !TextUtils.isEmpty(contentHelper.getNewTitle())) {
				content = contentHelper.getNewTitle();
			}
		} else {
			if (!TextUtils.isEmpty(details.title)) {
				content = details.title;
			}
		}
		return content;
	}

	final void showDeleteDialog() {
		ConfirmDialog dialog = new ConfirmDialog(context);
		dialog.setTitle(R.string.notice);
		dialog.setMessage(getResources().getString(R.string.isDel));
		dialog.setPositiveButton(getString(R.string.delete), new DeleteClickListener(this));
		dialog.setNegativeButton(getResources().getString(R.string.btn_cancel), null);
		dialog.show();
	}

	/**
	 * Records without a serverId are deleted locally. Synced records are instead written with flag
	 * 7 and syncState 0. The reminder is rescheduled with flag 7 in both cases.
	 */
	public void updateRecordAlarm(CalendarRecordBean record) {
		if (TextUtils.isEmpty(record.serverId)) {
			recordDao.deleteEvent(record.id);
		} else {
			record.flag = 7;
			record.syncState = 0;
			recordDao.updateEventFlags(record.id, record.flag, record.syncState, true);

		}
		ReminderManager.getInstance(getApplicationContext()).scheduleReminder(record.id, 7, record.lineType,
				record.subCatId);
	}

	/**
	 * Moves the record to category type and reschedules its reminder with flag 7.
	 */
	public void setRemindType(int type) {
		recordDao.updateEventCategory(details.id, type);
		ReminderManager.getInstance(getApplicationContext()).scheduleReminder(details.id, 7, details.lineType,
				details.subCatId);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Edits and rich-note changes reload through the handler rather than directly, so the
			// refresh runs after this callback returns.
			if (requestCode == requestEdit) {
				handler.sendEmptyMessage(msgAdded);
			} else if (requestCode == requestRichNote) {
				// 删除
				boolean isDeleted = data != null ? data.getBooleanExtra("isDelete", false) : false;
				if (isDeleted) {
					AppUtils.showToastText(RecordsDetialsActivity.this, getResources().getString(R.string.note_deleted));
					close();
				} else {
					handler.sendEmptyMessage(msgRefresh);
				}
			} else if (requestCode == requestAddRecord) {
				handler.sendEmptyMessage(msgEdited);
			} else if (requestCode == requestMove) {
				// The returned "catid" defaults to -1 when absent.
				setRemindType(data.getIntExtra("catid", -1));
			}
		}
	}

	public String buildShareText() {
		StringBuffer shareBuffer = new StringBuffer();
		String title;
		if (details.lineType == 8) {
			if (TextUtils.isEmpty(details.note)) {
				// The title is cut to 20 characters plus "..."; a 25-character title shares as its
				// first 20 characters followed by "...".
				if (details.title.length() > 20) {
					title = details.title.substring(0, 20) + "...";
				} else {
					title = details.title;
				}
			} else {
				if(details.note.length()>20){
					title=details.note.substring(0,20)+"...";
				}else{
					title=details.note;
				}

			}
		} else {
			if (TextUtils.isEmpty(details.title)) {
				if(details.note.length()>20){
					title=details.note.substring(0,20)+"...";
				}else{
					title=details.note;
				}
			} else {
				if(details.title.length()>20){
					title=details.title.substring(0,20)+"...";
				}else{
					title=details.title;
				}
			}
		}

		if (!TextUtils.isEmpty(title)) {
			shareBuffer.append(title).append("\n");
		}

		String timeText = NotebookUtils.formatDateFull(details.startYear, details.startMonth, details.startDate,
				details.isNormal == 1, false)
				+ NotebookUtils.getWeekdayName(details.startYear, details.startMonth, details.startDate,
						details.isNormal == 1);
		if (!TextUtils.isEmpty(timeText)) {
			shareBuffer.append("时间：").append(timeText).append("\n");
		}

		String addressText = "";
		if (details.recordBean != null) {
			if (!TextUtils.isEmpty(details.recordBean.place.address)
					|| !TextUtils.isEmpty(details.recordBean.place.name)) {
				addressText = details.recordBean.place.name + details.recordBean.place.address;
			}
		}
		if (!TextUtils.isEmpty(addressText)) {
			shareBuffer.append(getResources().getString(R.string.address)).append("：").append(addressText);
			shareBuffer.append("\n");
		}
		int peoplesNum = peopleList.size();
		if (peoplesNum > 0) {
			shareBuffer.append(getResources().getString(R.string.invite)).append("：");
			for (int j = 0; j < peoplesNum; j++) {
				shareBuffer.append(peopleList.get(j).name).append("，");
			}
			// Removes the separator after the last invitee. The final trim drops any trailing
			// newline.
			shareBuffer.deleteCharAt(shareBuffer.length() - 1);
		}
		return shareBuffer.toString().trim();
	}

	// 加载日程事件信息
	private void loadCalendarEvents() {
		calendarSyncHelper = new TaskUtil(this);
		// Without a shared calendarHelper, the event id, start and calendar id keep the defaults
		// of a fresh CalendarDay.
		if (GlobalData.calendarHelper != null) {
			sysCalendarEvent.startMillis = GlobalData.calendarHelper.startMillis;
			sysCalendarEvent.eventId = GlobalData.calendarHelper.eventId;
			sysCalendarEvent.endMillis = GlobalData.calendarHelper.endMillis;
			sysCalendarEvent.eventState = GlobalData.calendarHelper.eventState;
			sysCalendarEvent.calendarId = GlobalData.calendarHelper.calendarId;
			sysCalendarEvent.eventOwner = GlobalData.calendarHelper.eventOwner;
		}
		calendarSyncHelper.loadReminders(calendarSyncCallback, sysCalendarEvent.calendarId);
		calendarSyncHelper.queryEvent(calendarSyncCallback, sysCalendarEvent.eventId, sysCalendarEvent.startMillis);
	}

	// 将日程转换为备忘录显示格式
	private void loadSystemCalendarRecord() {
		Calendar calendar = Calendar.getInstance();
		if (GlobalData.calendarHelper != null) {
			sysCalendarEvent = GlobalData.calendarHelper;
			details.id = (int) sysCalendarEvent.eventId;
			details.serverId = "";
			details.flag = 5;
			details.syncState = 1;
			details.txTime = 0;
			details.lineType = 3;
			details.title = String.valueOf(sysCalendarEvent.title);
			details.note = TextUtils.isEmpty(sysCalendarEvent.description) ? "" : sysCalendarEvent.description;
			details.subCatId = 1000;
			details.isRing = 1;
			details.extraLabel = "";
			details.isNormal = 1;
			calendar.setTimeInMillis(sysCalendarEvent.startMillis);
			details.startYear = calendar.get(Calendar.YEAR);
			details.startMonth = calendar.get(Calendar.MONTH) + 1;
			details.startDate = calendar.get(Calendar.DAY_OF_MONTH);
			details.startHour = calendar.get(Calendar.HOUR_OF_DAY);
			details.startMinute = calendar.get(Calendar.MINUTE);
			details.timeMillis = calendar.getTimeInMillis();
			details.notifyYear = details.startYear;
			details.notifyMonth = details.startMonth;
			details.notifyDate = details.startDate;
			details.notifyHour = details.startHour;
			details.notifyMinute = details.startMinute;
			// 结束日期
			if (sysCalendarEvent.allDay == true) {
				// All-day events get their end from the start plus the day span: startDay 100 and
				// endDay 102 move the end two days later. Timed events use endMillis directly.
				int dura = sysCalendarEvent.endDay - sysCalendarEvent.startDay;
				if (dura > 0) {
					calendar.add(Calendar.DAY_OF_MONTH, dura);
				}
			} else {
				calendar.clear();
				calendar.setTimeInMillis(sysCalendarEvent.endMillis);
			}
			DataRecordBean recordBean = new DataRecordBean();
			recordBean.end_date = calendar.getTimeInMillis();
			details.advance = 0;
			details.cycleWeek = 0;
			details.recordBean = recordBean;
			details.otherData = "";
			NotebookUtils.parseRepeatRule(sysCalendarEvent.rrule, details);
			// 数据存入data
			details.data = details.getRecordDataStr();
			handler.sendEmptyMessage(msgRefresh);
		} else {
			close();
		}
	}

	private void showPhotoGrid() {
		if (photoPaths != null && photoPaths.size() > 0) {
			int size = photoPaths.size();
			// Rows hold 4 photos, rounded up: 6 photos make 2 rows. Cell width is the screen width
			// minus 56 dp, divided by 4.
			int layoutNumber = (size % 4 == 0) ? (size / 4) : (size / 4 + 1);
			int width = (AppConstants.screenWidth - AppUtils.dip2px(this, 56)) / 4;
			int padding = AppUtils.dip2px(this, 4);
			LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(width, width);
			iconParams.setMargins(padding, padding, padding, padding);
			for (int count = 0; count < layoutNumber; count++) {
				LinearLayout lay = new LinearLayout(this);
				lay.setGravity(Gravity.CENTER);
				lay.setOrientation(LinearLayout.HORIZONTAL);
				for (int j = 0; j < 4; j++) {
					int xuhao = count * 4 + j;
					if (xuhao < size) {
						ETNetworkImageView roundImageView = new ETNetworkImageView(this);
						roundImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						lay.addView(roundImageView, iconParams);
						roundImageView.loadImage(photoPaths.get(xuhao), -1);
						roundImageView.setTag(xuhao);
						roundImageView.setOnClickListener(photoClickListener);
					} else {
						// pad the last row so its images stay left-aligned
						lay.setPadding(0, 0, (4 - j) * (padding * 2 + width), 0);
						break;
					}
				}
				pictureLayout.addView(lay);
			}
		}
	}

	final void share(int shareTo) {
		if (shareHelper == null) {
			shareHelper = new ShareDialog(this);
		}
		// Without photos the share image is the screenshot file, and a screenshot is taken 100 ms
		// later. Otherwise the first photo is used.
		if (photoPaths.size() <= 0) {
			shareHelper.setShareInfo(getShareTitle(), getShareContent(), AppConstants.tempDir + "shot.jpg", "");
			handler.postDelayed(new ScreenshotRunnable(this), 100);
		} else {
			shareHelper.setShareInfo(getShareTitle(), getShareContent(),
					AppUtils.getImagePath(context, photoPaths.get(0), "", true), "");
		}
		shareHelper.setPendingShareType(details.id);
		shareHelper.setImagePath(details.serverId);
		shareHelper.prepareShare();
		// shareTo -1 opens the share dialog. Any other value (1, 3 or 5 from the share rows)
		// shares directly to that target.
		if (shareTo == -1) {
			shareHelper.setDetailId(statsKey);
			shareHelper.show();
		} else {
			shareHelper.prepareDirectShare();
			ShareDialog.shareData.shareTo(shareTo);
		}
	}

	private String getShareTitle() {
		String shareTitle = getString(R.string.app_name3);
		if (details.lineType == 8) {
			if (details.subCatId == 8002) {
				shareTitle = getString(R.string.app_name3);
			} else if (details.subCatId <= 8001) {
				shareTitle = TextUtils.isEmpty(details.title) ? details.note : details.title;
			}
		} else if (details.lineType == 1) {
			if (contentHelper != null) {
				shareTitle = contentHelper.getNewTitle();
			}
		} else {
			shareTitle = TextUtils.isEmpty(details.title) ? details.note : details.title;
		}

		return shareTitle;
	}

	private String getShareContent() {
		String shareContent = "来自示例日历的分享";
		if (details.lineType == 8) {
			if (details.subCatId == 8002) {
				shareContent = details.note;
			} else if (details.subCatId <= 8001) {
				String timeText = NotebookUtils.formatDateFull(details.startYear, details.startMonth, details.startDate,
						details.isNormal == 1, false)
						+ NotebookUtils.getWeekdayName(details.startYear, details.startMonth, details.startDate,
								details.isNormal == 1);
				shareContent = timeText;
			}
		} else if (details.lineType == 1) {
			if (contentHelper != null) {
				shareContent = contentHelper.getSourceContent();
			}
		} else {
			String timeText = NotebookUtils.formatDateFull(details.startYear, details.startMonth, details.startDate,
					details.isNormal == 1, false)
					+ NotebookUtils.getWeekdayName(details.startYear, details.startMonth, details.startDate,
							details.isNormal == 1);
			shareContent = timeText;
		}

		return shareContent;
	}

	@Override
	public boolean isNeedUserInputPsw() {
		// Uses the intent values rather than details, so the check works before the record has
		// loaded.
		return lineType == 1 || subCatId == 8002;
	}

	void setupVoicePlayer(String path) {
		if (path.startsWith("file://")) {
			int startIndex = path.indexOf("/sdcard");
			if (startIndex != -1) {
				path = path.substring(startIndex);
			} else {
				startIndex = path.indexOf(Environment.getExternalStorageDirectory().getPath());
				if (startIndex != -1) {
					path = path.substring(startIndex);
				}
			}
		}
		voicePlayView = new RecordVoicePlayView(context);
		voicePlayView.setData(false);
		voicePlayView.setRecordVoicePlayListener(voiceListener);
		if (TextUtils.isEmpty(path)) {
			voiceLayout.setVisibility(View.GONE);
			voiceLayout.removeAllViews();
		} else if (voicePlayView.playVoice(path, voiceName)) {
			voiceLayout.setVisibility(View.VISIBLE);
			voiceLayout.removeAllViews();
			voiceLayout.addView(voicePlayView.getRoot());
		} else {
			voiceLayout.setVisibility(View.GONE);
			voiceLayout.removeAllViews();
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Playback is stopped so audio does not continue after the screen is gone.
		if (voicePlayView != null && voicePlayView.playing) {
			voicePlayView.stopPlayback();
		}
	}

	/**
	 * Holds the next occurrence computed by fillDateFields (startYear2, startMonth2, startDay,
	 * startHour2, startMinute2). The stored start date stays unchanged.
	 */
	class RecordDetailsBean extends CalendarRecordBean {
		/** Whether the record was read from the archived table. */
		public boolean isArchived = false;
		public int repeatFlag = 0;
		public int startYear2 = 0;
		public int startMonth2 = 0;
		public int startDay = 0;
		public int startHour2 = 0;
		public int startMinute2 = 0;

		private RecordDetailsBean() {
		}
	}

	@Override
	public int getAsGestureViewScale() {
		// The scale is 8 while the old-data view is shown and 1 otherwise.
		return contentHelper == null ? 1 : 8;
	}

	@Override
	public boolean isScreenshotShare() {
		return true;
	}

	@Override
	public void showSharePopWindow(Uri shotUri) {
		if (AppUtils.isScreenshotValid(this, shotUri)) {
			if (shareHelper == null) {
				shareHelper = new ShareDialog(this);
				shareHelper.setScreenshotMode();
				shareHelper.setShowScreenshot(true);
			}
			shareHelper.setShareInfo(getShareTitle(), getShareContent(), AppConstants.tempDir + "shot.jpg", "");
			handler.postDelayed(new PopupScreenshotRunnable(this), 100);
			shareHelper.setPendingShareType(details.id);
			shareHelper.setImagePath(details.serverId);
			shareHelper.prepareShare();
			shareHelper.setDetailId(statsKey);
			shareHelper.show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// The hardware back key skips opening the home screen when the page was opened from a
			// reminder; the on-screen back button does not check this.
			if (!isFromRemind && applicationManager.getActivityIndex() == 0) {
				startActivity(new Intent(this, ECalendar.class));
			}
			close();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
