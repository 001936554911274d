package cn.ralvitor.ecalendar.tools.pubnotice.detail;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.ECalendar;
import cn.ralvitor.ecalendar.MainActivity;
import cn.ralvitor.ecalendar.WebViewActivity;
import cn.ralvitor.ecalendar.bean.Comment;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.ConfirmDialog;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.common.ListPopupMenu;
import cn.ralvitor.ecalendar.common.LoadingView;
import cn.ralvitor.ecalendar.common.LoadingViewBottom;
import cn.ralvitor.ecalendar.common.StatisticsUtils;
import cn.ralvitor.ecalendar.model.BirthdayInfo;
import cn.ralvitor.ecalendar.model.DateSpec;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar.manager.ImageCacheManager;
import cn.ralvitor.ecalendar.sync.SyncSettings;
import cn.ralvitor.ecalendar.tools.life.AdExposureUtil;
import cn.ralvitor.ecalendar.tools.life.CommentAdapter;
import cn.ralvitor.ecalendar.tools.life.LifePublishActivity;
import cn.ralvitor.ecalendar.tools.life.MyListView;
import cn.ralvitor.ecalendar.tools.pubnotice.LoginDialog;
import cn.ralvitor.ecalendar.tools.pubnotice.model.NoticeDetail;
import cn.ralvitor.ecalendar.tools.pubnotice.model.PubNoticeDetail;
import cn.ralvitor.ecalendar.tools.pubnotice.request.PubNoticeCache;
import cn.ralvitor.ecalendar.tools.pubnotice.request.PubNoticeDialogs;
import cn.ralvitor.ecalendar.tools.share.ShareDialog;
import cn.ralvitor.ecalendar.tools.wheel.WheelDatePickerDialog;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublicNoticeDetailActivity extends EFragmentActivity implements View.OnClickListener {
	public final int requestCodeDetail = 101;
	private final int requestCodeComment = 100;
	private final int msgRankLoaded = 101;
	private final int msgCommentsLoaded = 102;
	private final int msgLoadFailed = 103;
	private final int msgShowLoading = 104;
	private final int msgHideLoading = 105;
	private final int msgHotCommentsChanged = 106;
	private final int msgCommentsChanged = 107;
	private int adItemId;
	private int md;
	private String pos = "";
	private String[] moreItems;
	private String args = "";
	private String cmArg = "";
	private long noticeId;
	boolean isComeRemind = false;
	boolean fromLoadingView = false;

	Activity activity;
	int statusBarHeight = 0;
	PubNoticeDetail notice = new PubNoticeDetail();

	private CommentAdapter.AdapterCallback adapterCallback = new CommentChangeListener(this);
	HotCommentsView.CommentActionListener hotCommentsCallback = new ReplyChangeListener(this);

	private RelativeLayout coverLayout;
	ETNetworkImageView coverImage;
	private TextView bannerPlayText;
	private TextView bannerDescText;
	private TextView subtitleText;
	private TextView noticeTitleText;
	private TextView doText;
	private RelativeLayout doLayout;
	LinearLayout descLayout;
	private TextView descText;
	private TextView joinNumberText;
	LinearLayout todayRankLayout;
	LinearLayout totalRankLayout;
	private TextView actText;
	private TextView settingTimeText;
	private LinearLayout adLayout;
	private LinearLayout introduceLayout;
	private LinearLayout dramaLayout;
	LinearLayout allCommentLayout;
	private ImageView allCommentHeadImage;
	private LinearLayout otherLayout;
	LinearLayout hotCommentLayout;
	private RelativeLayout beatPeopleLayout;
	private TextView completeTimesText;
	private TextView centerText;
	private TextView percentText;
	private TextView peopleText;
	private CheckinRecordView checkinRecordView;
	LinearLayout emptyLayout;

	private LoginDialog loginDialog;
	WheelDatePickerDialog timePicker;
	private IntroduceView introduceView;
	private cn.ralvitor.ecalendar.tools.pubnotice.ShareDialog noticeDialog;
	ShareDialog shareDialog;
	private boolean adShown = false;

	HotCommentsView hotCommentsView;
	LoadingViewBottom bottomLoadingView;

	PubNoticeCache noticeManager;

	Handler handler;

	{
		// The handler is created in an instance initializer, so it already exists when onCreate
		// posts to it and when click handlers send messages to it.
		handler = new DetailHandler(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_public_notice_detail);
		activity = this;
		statusBarHeight = AppUtils.getStatusBarHeight(getApplicationContext());

		noticeManager = PubNoticeCache.getInstance(activity);

		// When the extra is missing, noticeId is -1 and is passed to the requests unchanged.
		noticeId = getIntent().getLongExtra("id", -1L);
		adItemId = getIntent().getIntExtra("ad_item_id", -1);
		md = getIntent().getIntExtra("md", 0);
		// getStringExtra returns null for a missing extra and overwrites the "" default. pos, args
		// and cmArg can therefore reach the "return" event in onDestroy as null.
		pos = getIntent().getStringExtra("pos");
		args = getIntent().getStringExtra("args");
		cmArg = getIntent().getStringExtra("c_m");
		isComeRemind = getIntent().getBooleanExtra("isComeRemind", false);
		fromLoadingView = getIntent().getBooleanExtra("fromLoadingView", false);
		// This binds every view and ends by calling loadDetail. It must run after the intent
		// extras are read, because isComeRemind and fromLoadingView decide the back icon.
		initViews();
		runDelayed();
		// Posted one second after creation through the same handler.
		handler.postDelayed(new WeatherIconUpdater(this), 1000L);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// page_view is logged only after a detail load, so the event carries the loaded id and
		// type rather than those of the freshly constructed PubNoticeDetail.
		if (detailLoaded) {
			logEvent("page_view");
		}
	}

	/**
	 * A JSONException leaves the object partly filled, and the event is still sent.
	 */
	final void logEvent(String action) {
		JSONObject json = new JSONObject();
		try {
			json.put("remind_id", notice.id);
			json.put("remind_type", notice.type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// String concatenation turns a null contentModel into the text "null" instead of throwing.
		StatisticsUtils.onEvent(action, -6, 24, 0, "", json + "", notice.contentModel + "");
	}

	TextView calendarText;
	RelativeLayout titleLayout;
	ImageView backButton;
	Button refreshButton;
	Button shareButton;
	private ImageView moreButton;
	private ListPopupMenu moreDialog;
	ImageView unsubscribeGuideImage;
	LoadingView loadingView;
	Animation rotateAnimation;
	View headerView;
	private RelativeLayout shadowLayout;

	ImageView bottomLineImage;

	RelativeLayout addCommentLayout;
	private TextView addCommentText;

	MyListView listView;
	CommentAdapter commentAdapter;

	NoticeDetail detailInfo;
	int retryCount;
	int hotPage = 1;
	int commentPage = 1;
	/** 评论总页数 */
	int totalPages = 1;
	/** 最后一个可见行之后的位置 */
	int lastVisibleItem;
	boolean requestingDetail = false;
	boolean detailLoaded = false;
	boolean requestingComments = false;
	boolean pendingAction = false;
	boolean subscribedLocally = false;
	boolean subscribing = false;
	/** 取消订阅时详情已显示：成功后只刷新排行和页面 */
	boolean unsubscribePending = false;

	ArrayList<Comment> hotComments = new ArrayList<>();
	ArrayList<Comment> allComments = new ArrayList<>();

	/**
	 * requestingDetail blocks overlapping detail requests from a retry tap or from
	 * onActivityResult. The flag has to be cleared when the request finishes, or every later call
	 * is silently ignored.
	 */
	final void loadDetail() {
		if (!requestingDetail) {
			requestingDetail = true;
			noticeManager.loadNoticeDetail(noticeId, new NoticeDetailLoadCallback(this));
		}
	}

	/**
	 * This recomputes subscribedLocally from the local database, and only when no sync account is
	 * set. It resets to false first, so a notice whose row is gone reads as unsubscribed. On a
	 * match it also loads the stored time settings into notice.timeSetting.
	 */
	final void loadLocalState() {
		subscribedLocally = false;
		if (TextUtils.isEmpty(SyncSettings.getInstance(activity).getSynAccount())) {
			Cursor cursor = CalendarDbManager.getInstance(activity).queryPublicNoticesPending();
			// An empty cursor skips the scan. The do-while reads the current row before advancing,
			// so moveToFirst must come first. Only the first matching row is used.
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					// column 1: notice id, column 28: time settings JSON
					if (cursor.getLong(1) == notice.id) {
						subscribedLocally = true;
						String timeSettings = cursor.getString(28);
						try {
							notice.timeSetting.parseRemindTimes(new JSONArray(timeSettings));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					}
				} while (cursor.moveToNext());
			}

			// The cursor is closed whether or not a row matched. A JSONException from the stored
			// settings is caught inside the loop, so it does not skip the close.
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * requestingComments guards the same way. The page sent is hotPage, so callers reset hotPage
	 * to 1 before calling when they want a reload from the start.
	 */
	final void loadComments() {
		if (!requestingComments) {
			requestingComments = true;
			noticeManager.loadComments(notice.postId, hotPage, new PageLoadCallbackImpl(this));
		}
	}

	final void updateRankPage(int page) {
		// The page number goes to the callback as well, so each response is matched to the page
		// that was requested.
		noticeManager.loadRanking(noticeId, 1, page, new FeedLoadCallbackImpl(this, page));
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.btn_back);
		calendarText = findViewById(R.id.text_calendar);
		// When opened from a reminder or the loading view with no home screen in backStack, the
		// back button becomes a home icon with today's day of month beside it.
		if ((isComeRemind || fromLoadingView) && applicationManager.getActivityIndex() <= 0) {
			int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
			calendarText.setVisibility(View.VISIBLE);
			calendarText.setText(AppUtils.toTwoDigits(day));
			backButton.setImageResource(R.drawable.ic_weather_home);
		} else {
			calendarText.setVisibility(View.GONE);
			backButton.setImageResource(R.drawable.icon_back);
		}
		backButton.setOnClickListener(this);
		refreshButton = (Button) findViewById(R.id.btn_refresh);
		shareButton = (Button) findViewById(R.id.btn_share);
		shareButton.setOnClickListener(this);
		rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_cycle);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		// -1 is Animation.INFINITE, so the rotation repeats until it is stopped.
		rotateAnimation.setRepeatCount(-1);
		moreButton = findViewById(R.id.btn_more);
		moreButton.setOnClickListener(this);
		shadowLayout = findViewById(R.id.rl_shadow);
		shadowLayout.setOnTouchListener(new HideOnTouchListener(this));
		unsubscribeGuideImage = findViewById(R.id.iv_guide_unsubscribe);

		titleLayout = findViewById(R.id.rl_title);
		RelativeLayout rl_1 = findViewById(R.id.rl_1);
		// The title bar and rl_1 get the status bar height plus 46dp. The same params object is
		// shared by both views.
		if (isThemeAttrPending) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AppConstants.screenWidth,
					statusBarHeight + AppUtils.dp2px(activity, 46.0F));
			titleLayout.setLayoutParams(params);
			rl_1.setLayoutParams(params);
		}

		emptyLayout = findViewById(R.id.ll_empty);
		emptyLayout.setOnClickListener(this);

		bottomLineImage = findViewById(R.id.iv_bottom_line);

		addCommentLayout = findViewById(R.id.rl_add_comment);
		addCommentText = findViewById(R.id.tv_add_comment);
		addCommentText.setOnClickListener(this);

		listView = findViewById(R.id.listView);
		loadingView = findViewById(R.id.loading);

		// The header is inflated with a null root, so the ListView supplies its layout params when
		// it is added.
		headerView = LayoutInflater.from(activity)
				.inflate(R.layout.activity_public_notice_detail_headview, null);
		coverLayout = headerView.findViewById(R.id.rl_cover);
		coverLayout.setOnClickListener(this);
		coverImage = (ETNetworkImageView) headerView.findViewById(R.id.iv_cover);
		coverImage.setIsAnimationShow(true);
		bannerPlayText = (TextView) headerView.findViewById(R.id.tv_banner_play);
		bannerDescText = (TextView) headerView.findViewById(R.id.tv_banner_desc);
		subtitleText = (TextView) headerView.findViewById(R.id.tv_subtitle);
		noticeTitleText = (TextView) headerView.findViewById(R.id.tv_notice_title);
		doLayout = headerView.findViewById(R.id.rl_do);
		doLayout.setOnClickListener(this);
		doText = (TextView) headerView.findViewById(R.id.tv_do);
		descLayout = (LinearLayout) headerView.findViewById(R.id.ll_desc);
		descText = (TextView) headerView.findViewById(R.id.tv_desc);
		joinNumberText = (TextView) headerView.findViewById(R.id.tv_join_number);
		todayRankLayout = headerView.findViewById(R.id.ll_today_rank);
		totalRankLayout = headerView.findViewById(R.id.ll_total_rank);
		actText = (TextView) headerView.findViewById(R.id.tv_act_text);
		settingTimeText = (TextView) headerView.findViewById(R.id.tv_setting_time);

		adLayout = (LinearLayout) headerView.findViewById(R.id.ll_ad);
		introduceLayout = (LinearLayout) headerView.findViewById(R.id.ll_introduce);
		dramaLayout = (LinearLayout) headerView.findViewById(R.id.ll_drama);
		allCommentLayout = headerView.findViewById(R.id.ll_all_comment);
		allCommentHeadImage = (ImageView) headerView.findViewById(R.id.iv_all_comment_head);
		allCommentHeadImage.setBackgroundColor(AppConstants.themeColorSecondary);

		otherLayout = (LinearLayout) headerView.findViewById(R.id.ll_other);
		hotCommentLayout = headerView.findViewById(R.id.ll_hot_comment);

		beatPeopleLayout = (RelativeLayout) headerView.findViewById(R.id.rl_beat_people);
		completeTimesText = (TextView) headerView.findViewById(R.id.tv_complete_times);
		centerText = (TextView) headerView.findViewById(R.id.tv_center);
		percentText = (TextView) headerView.findViewById(R.id.tv_percent);
		peopleText = (TextView) headerView.findViewById(R.id.tv_people);

		// Headers and footers are added before setAdapter. Older Android versions reject
		// addHeaderView after an adapter is set.
		listView.addHeaderView(headerView);
		coverImage.getViewTreeObserver().addOnGlobalLayoutListener(new ParallaxLayoutListener(this));
		listView.setOnScrollListener(new NoticeScrollListener(this));
		listView.setOnRefreshListener(new HeaderRefreshListener(this));
		listView.setOnItemClickListener(new ReplyItemClickListener(this));
		bottomLoadingView = new LoadingViewBottom(activity);
		// The bottom loading view starts hidden.
		bottomLoadingView.dialogView.setVisibility(View.GONE);
		listView.addFooterView(bottomLoadingView);

		TextView blankHeightView = new TextView(activity);
		blankHeightView.setHeight(AppUtils.dp2px(activity, 48.0F));
		listView.addFooterView(blankHeightView);

		commentAdapter = new CommentAdapter(activity, true);
		commentAdapter.setCallback(adapterCallback);
		listView.setAdapter(commentAdapter);

		// The detail load starts last, once the adapter and listeners exist, so results can bind
		// into them.
		loadDetail();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// If nothing is left in backStack, a home activity is started before closing:
			// MainActivity when the screen came from the loading view, otherwise ECalendar.
			if (applicationManager.getActivityIndex() <= 0) {
				startActivity(fromLoadingView ? new Intent(this, MainActivity.class) : new Intent(this, ECalendar.class));

			}
			close();
			break;

		case R.id.ll_empty:
			handler.sendEmptyMessage(msgShowLoading);
			loadDetail();
			break;

		case R.id.btn_more:
			if (moreDialog == null) {
				// The menu is built once with a single item, unsubscribe, at index 0.
				moreItems = new String[] { getString(R.string.unsubscribe) };
				moreDialog = new ListPopupMenu(activity, moreItems, new ItemClickListener(this));
			}
			moreDialog.show(moreButton);
			break;

		case R.id.btn_share:
			if (shareDialog == null) {
				shareDialog = new ShareDialog(activity);
			}

			if (notice != null) {
				int width = coverImage.getViewWidth();
				// The cover reports width 0 before layout. Screen width is used instead, so the
				// cache lookup gets a positive width.
				if (width <= 0) {
					width = AppConstants.screenWidth;
				}
				String imagePath = ImageCacheManager.getInstance(getApplicationContext()).getImagePath(notice.imageUrl,
						width);
				shareDialog.setShareInfo(notice.title, notice.summary, imagePath, notice.shareUrl);
				if (!TextUtils.isEmpty(notice.imageUrl)) {
					ShareDialog.shareData.setImageUrl(notice.imageUrl);
				}
			}

			shareDialog.show();
			logEvent("share");
			break;
		case R.id.tv_add_comment:
			Intent addIntent = new Intent(activity, LifePublishActivity.class);
			addIntent.putExtra("flag", 3);
			addIntent.putExtra("post_id", String.valueOf(notice.postId));
			// requestCodeComment is the request code. onActivityResult matches it to reload
			// comments from page 1.
			startActivityForResult(addIntent, requestCodeComment);
			break;

		case R.id.rl_cover:
			if (!TextUtils.isEmpty(notice.bannerClickUrl)) {
				// The banner URL is tried as an app scheme first and opens in the WebView only
				// when that fails.
				if (!AppUtils.openSchemeUrl(activity, notice.bannerClickUrl)) {
					Intent intent = new Intent(activity, WebViewActivity.class);
					intent.putExtra("webUrl", notice.bannerClickUrl);
					startActivity(intent);
				}

				// Any failure while building the click event is swallowed, so it cannot affect the
				// navigation that already happened. optString gives "" for keys that are absent.
				try {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("project", notice.contentModel.optString("project"));
					jsonObject.put("table", notice.contentModel.optString("table"));
					jsonObject.put("md", notice.contentModel.optString("md"));
					StatisticsUtils.onEvent("image_click", (int) notice.id, 24, 0, "", "", jsonObject + "");
				} catch (Exception e) {
				}
			}
			break;

		case R.id.tv_setting_time:
			showTimePicker();
			break;

		case R.id.rl_do:
			// These rules mirror the labels set in bindActionButton. For types 1 and 2, state 0
			// subscribes. State 1 acts only when taskState is 1 or newChallenge is 1. For types 3
			// and 4, state 2 does nothing. A notice that is not subscribed, either on the server
			// or locally, is subscribed; otherwise clickUrl opens. Any other type ignores the tap.
			if (notice.type == 1 || notice.type == 2) {
				if (notice.state == 0) {
					subscribe();
					logEvent("subscribe");
				} else if (notice.state == 1) {
					if (notice.taskState == 1) {
						subscribe();
						logEvent("click");
					} else if (notice.newChallenge == 1) {
						subscribe();
					}
				}
			} else if (notice.type == 3 || notice.type == 4) {
				if (notice.state != 2) {
					if (notice.state == 0 && !subscribedLocally) {
						subscribe();
					} else if (!TextUtils.isEmpty(notice.clickUrl)) {
						Intent intent = new Intent(activity, WebViewActivity.class);
						intent.putExtra("webUrl", notice.clickUrl);
						startActivity(intent);
					}

					logEvent("click");
				}
			}
			break;

		default:
			break;
		}
	}

	final void updateShareLayout() {
		unsubscribePending = detailLoaded;
		PubNoticeDialogs.showUnsubscribeConfirm(activity, notice.id, notice.title, noticeManager,
				new UnsubscribeCallback(this));
	}

	/**
	 * The action button and the more button read subscribedLocally, so local state should be
	 * loaded before binding. This method may run again after a reload, so each container is
	 * cleared before its children are added again.
	 */
	final void bindData() {
		descLayout.setVisibility(View.VISIBLE);
		bottomLineImage.setVisibility(View.VISIBLE);
		addCommentLayout.setVisibility(View.VISIBLE);
		emptyLayout.setVisibility(View.GONE);
		shareButton.setVisibility(View.VISIBLE);
		bindActionButtonVisibility();
		coverImage.loadImage(notice.imageUrl, -1);

		if (TextUtils.isEmpty(notice.bannerShowText)) {
			bannerPlayText.setVisibility(View.GONE);
		} else {
			bannerPlayText.setVisibility(View.VISIBLE);
			bannerPlayText.setText(notice.bannerShowText);
		}

		if (TextUtils.isEmpty(notice.bannerShowText)) {
			bannerDescText.setVisibility(View.GONE);
		} else {
			bannerDescText.setVisibility(View.VISIBLE);
			bannerDescText.setText(notice.bannerShowText);
		}

		noticeTitleText.setText(notice.title);

		if (!TextUtils.isEmpty(notice.timeText)) {
			subtitleText.setVisibility(View.VISIBLE);
			subtitleText.setText(notice.timeText);
		} else {
			subtitleText.setVisibility(View.GONE);
		}

		descText.setText(notice.countText);
		actText.setText(notice.actText);

		bindFestival();
		// introduceView is reused across binds. Its view must be detached by removeAllViews before
		// it is added again, because a view can have only one parent.
		introduceLayout.removeAllViews();
		if (!TextUtils.isEmpty(notice.summary)) {
			introduceLayout.setVisibility(View.VISIBLE);
			if (introduceView == null) {
				introduceView = new IntroduceView(activity);
			}

			introduceView.setContent(notice.summary.trim());
			introduceLayout.addView(introduceView.getView());
		}

		joinNumberText.setText(notice.ptcpCount + "人参与");

		adLayout.removeAllViews();
		if (notice.ads != null && notice.ads.size() > 0) {
			for (int i = 0; i < notice.ads.size(); ++i) {
				PublicNoticeAdView view = new PublicNoticeAdView(activity);
				view.bindData(notice.ads.get(i), i, notice.contentModel + "");
				adLayout.addView(view.getView());
			}
		} else {
			adLayout.setVisibility(View.GONE);
		}

		bindActionButton();

		if (notice.type == 1) {
			if (notice.state == 1) {
				otherLayout.setVisibility(View.VISIBLE);
				// This keeps the first child of otherLayout and drops the rest, so a repeated bind
				// does not stack check-in views. For example, with 3 children it removes 2
				// starting at index 1.
				otherLayout.removeViews(1, otherLayout.getChildCount() - 1);
				beatPeopleLayout.setVisibility(View.GONE);
				if (checkinRecordView == null) {
					checkinRecordView = new CheckinRecordView(activity);
				}
				otherLayout.addView(checkinRecordView.getView());
				checkinRecordView.bindRecords(notice.punchRecords, notice.eachRoundActStartTime, 21);
			} else {
				otherLayout.setVisibility(View.GONE);
			}
		} else if (notice.type == 2) {
			// The completion count shows only for a joined notice with at least one completion.
			if (notice.state == 1 && notice.times > 0) {
				otherLayout.setVisibility(View.VISIBLE);
				beatPeopleLayout.setVisibility(View.VISIBLE);

				completeTimesText.setText(notice.times + "");
				// When loserCount is empty, the percentage and people texts are hidden and the
				// plain count label is used instead.
				if (!TextUtils.isEmpty(notice.loserCount)) {
					centerText.setText(getString(R.string.ci_beat));
					percentText.setVisibility(View.VISIBLE);
					peopleText.setVisibility(View.VISIBLE);
					percentText.setText(notice.loserCount);
				} else {
					centerText.setText(getString(R.string.ci));
					percentText.setVisibility(View.GONE);
					peopleText.setVisibility(View.GONE);
				}
			} else {
				otherLayout.setVisibility(View.GONE);
			}
		} else {
			otherLayout.setVisibility(View.GONE);
		}
	}

	final void bindFestival() {
		if (notice.timeSetting != null && notice.timeSetting.remindTimes != null && notice.timeSetting.remindTimes.size() >= 0
				&& notice.timeSetting.type > 0 && notice.timeSetting.type <= 5) {
			settingTimeText.setText(getString(R.string.festival_tixing));
			// timeList.size() drives the loop over hours and minutes, so both arrays must be at
			// least that long. Each entry appends hour, ":", minute and a space.
			for (int i = 0; i < notice.timeSetting.remindTimes.size(); i++) {
				settingTimeText.append(AppUtils.toTwoDigits(notice.timeSetting.hours[i]) + ":"
						+ AppUtils.toTwoDigits(notice.timeSetting.minutes[i]) + " ");
			}
			// Editing is offered only when allowEdit is 1 and the notice is subscribed, either
			// locally or on the server. Without that, the click listener is removed.
			if (notice.allowEdit == 1 && (subscribedLocally || notice.state == 1)) {
				settingTimeText.append(">");
				settingTimeText.setOnClickListener(this);
			} else {
				settingTimeText.setOnClickListener(null);
			}
		} else {
			settingTimeText.setVisibility(View.GONE);
		}
	}

	private void bindActionButton() {
		doLayout.setVisibility(View.VISIBLE);
		// newChallenge is checked before type and state, so the restart label overrides every
		// other label.
		if (notice.newChallenge == 1) {
			doLayout.setBackgroundResource(R.drawable.selector_bg_notice_do);
			doText.setText(getString(R.string.restart));
			doText.setCompoundDrawablesWithIntrinsicBounds(
					getResources().getDrawable(R.drawable.icon_checkin_restart), null, null, null);
			doText.setTextColor(getResources().getColor(R.color.color_4bc91e));
		} else if (notice.type == 1) {
			if (notice.state == 0) {
				doLayout.setBackgroundResource(R.drawable.selector_bg_notice_do);
				doText.setText(getString(R.string.do_right_now));
				doText.setCompoundDrawablesWithIntrinsicBounds(
						getResources().getDrawable(R.drawable.icon_checkin_sure1_normal), null, null, null);
				doText.setTextColor(getResources().getColor(R.color.color_4bc91e));
			} else if (notice.state == 1) {
				if (notice.taskState == 0) {
					doLayout.setBackgroundResource(R.drawable.bg_notice_checkin_wait);
					doText.setText(getString(R.string.about_to_start));
					doText.setTextColor(getResources().getColor(R.color.color_ff8600));
					doText.setCompoundDrawablesWithIntrinsicBounds(
							getResources().getDrawable(R.drawable.icon_checkin_wait), null, null, null);
				} else if (notice.taskState == 1) {
					doLayout.setBackgroundResource(R.drawable.selector_bg_notice_do);
					doText.setText(getString(R.string.punch_right_now));
					doText.setCompoundDrawablesWithIntrinsicBounds(
							getResources().getDrawable(R.drawable.icon_checkin_sure1_normal), null, null, null);
					doText.setTextColor(getResources().getColor(R.color.color_4bc91e));
				} else if (notice.taskState == 2) {
					doLayout.setBackgroundResource(R.drawable.bg_notice_done);
					doText.setText(getString(R.string.punch_complete));
					doText.setTextColor(getResources().getColor(R.color.white));
					doText.setCompoundDrawablesWithIntrinsicBounds(
							getResources().getDrawable(R.drawable.icon_checkin_sure1_pressd), null, null, null);
				} else if (notice.taskState == 3) {
					doLayout.setBackgroundResource(R.drawable.bg_notice_checkin_miss);
					doText.setText(getString(R.string.already_missed));
					doText.setTextColor(getResources().getColor(R.color.color_a0a0a0));
					doText.setCompoundDrawablesWithIntrinsicBounds(
							getResources().getDrawable(R.drawable.icon_checkin_miss), null, null, null);
				} else if (notice.taskState == 4) {
					doLayout.setBackgroundResource(R.drawable.bg_notice_checkin_miss);
					doText.setText(getString(R.string.start_tomorrow));
					doText.setTextColor(getResources().getColor(R.color.color_a0a0a0));
					doText.setCompoundDrawablesWithIntrinsicBounds(
							getResources().getDrawable(R.drawable.icon_checkin_miss), null, null, null);
				}
			} else if (notice.state == 2) {
				doLayout.setBackgroundResource(R.drawable.bg_notice_checkin_miss);
				doText.setText(getString(R.string.already_off_line));
				doText.setTextColor(getResources().getColor(R.color.color_a0a0a0));
				doText.setCompoundDrawablesWithIntrinsicBounds(
						getResources().getDrawable(R.drawable.icon_checkin_miss), null, null, null);
			}
		} else if (notice.type == 2) {
			if (notice.state == 0) {
				doLayout.setBackgroundResource(R.drawable.selector_bg_notice_do);
				doText.setText(getString(R.string.do_right_now));
				doText.setCompoundDrawablesWithIntrinsicBounds(
						getResources().getDrawable(R.drawable.icon_checkin_sure1_normal), null, null, null);
				doText.setTextColor(getResources().getColor(R.color.color_4bc91e));
			} else if (notice.state == 1) {
				if (notice.taskState == 0) {
					doLayout.setBackgroundResource(R.drawable.bg_notice_checkin_wait);
					doText.setText(getString(R.string.about_to_start));
					doText.setTextColor(getResources().getColor(R.color.color_ff8600));
					doText.setCompoundDrawablesWithIntrinsicBounds(
							getResources().getDrawable(R.drawable.icon_checkin_wait), null, null, null);
				} else if (notice.taskState == 1) {
					doLayout.setBackgroundResource(R.drawable.selector_bg_notice_do);
					doText.setText(getString(R.string.complete_right_now));
					doText.setCompoundDrawablesWithIntrinsicBounds(
							getResources().getDrawable(R.drawable.icon_checkin_sure1_normal), null, null, null);
					doText.setTextColor(getResources().getColor(R.color.color_4bc91e));
				} else if (notice.taskState == 2) {
					doLayout.setBackgroundResource(R.drawable.bg_notice_done);
					doText.setText(getString(R.string.already_complete));
					doText.setTextColor(getResources().getColor(R.color.white));
					doText.setCompoundDrawablesWithIntrinsicBounds(
							getResources().getDrawable(R.drawable.icon_checkin_sure1_pressd), null, null, null);
				} else if (notice.taskState == 3) {
					doLayout.setBackgroundResource(R.drawable.bg_notice_checkin_miss);
					doText.setText(getString(R.string.already_missed));
					doText.setTextColor(getResources().getColor(R.color.color_a0a0a0));
					doText.setCompoundDrawablesWithIntrinsicBounds(
							getResources().getDrawable(R.drawable.icon_checkin_miss), null, null, null);
				} else if (notice.taskState == 4) {
					doLayout.setBackgroundResource(R.drawable.bg_notice_checkin_miss);
					doText.setText(getString(R.string.start_tomorrow));
					doText.setTextColor(getResources().getColor(R.color.color_a0a0a0));
					doText.setCompoundDrawablesWithIntrinsicBounds(
							getResources().getDrawable(R.drawable.icon_checkin_miss), null, null, null);
				}
			} else if (notice.state == 2) {
				doLayout.setBackgroundResource(R.drawable.bg_notice_checkin_miss);
				doText.setText(getString(R.string.already_off_line));
				doText.setTextColor(getResources().getColor(R.color.color_a0a0a0));
				doText.setCompoundDrawablesWithIntrinsicBounds(
						getResources().getDrawable(R.drawable.icon_checkin_miss), null, null, null);
			}
		} else if (notice.type == 3 || notice.type == 4) {
			if (notice.state != 2) {
				doLayout.setBackgroundResource(R.drawable.selector_bg_notice_do);
				if (notice.state == 0 && !subscribedLocally) {
					doText.setText(getString(R.string.do_right_now));
				} else {
					doText.setText(getString(R.string.play_the_latest));
				}

				doText.setCompoundDrawablesWithIntrinsicBounds(
						getResources().getDrawable(R.drawable.icon_checkin_play), null, null, null);
				doText.setTextColor(getResources().getColor(R.color.color_4bc91e));
			} else {
				doLayout.setBackgroundResource(R.drawable.bg_notice_checkin_miss);
				doText.setText(getString(R.string.already_off_line));
				doText.setTextColor(getResources().getColor(R.color.color_a0a0a0));
				doText.setCompoundDrawablesWithIntrinsicBounds(
						getResources().getDrawable(R.drawable.icon_checkin_miss), null, null, null);
			}
		}
	}

	private void bindActionButtonVisibility() {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) shareButton.getLayoutParams();
		// The more button holds the unsubscribe item, so it is shown only for a subscribed notice.
		// The share button is re-anchored to match: passing 0 to addRule removes that rule.
		if (notice.state == 1 || subscribedLocally) {
			moreButton.setVisibility(View.VISIBLE);
			params.addRule(RelativeLayout.LEFT_OF, R.id.btn_more);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
			// The unsubscribe guide is shown once; its flag is cleared the first time it appears.
			if (userManager.isUnSubscribeGuideIconShow()) {
				unsubscribeGuideImage.setVisibility(View.VISIBLE);
				userManager.setUnSubscribeGuideIconShow(false);
			} else {
				unsubscribeGuideImage.setVisibility(View.GONE);
			}
		} else {
			moreButton.setVisibility(View.GONE);
			params.addRule(RelativeLayout.LEFT_OF, 0);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		}
	}

	/**
	 * A signed-in user subscribes through a request, and subscribing blocks a second request until
	 * the result callback clears it. Without an account, a notice already saved locally only
	 * brings up the login dialog. Otherwise the notice is saved locally when it has reminder
	 * times, and the login dialog is shown either way.
	 */
	final void subscribe() {
		if (!subscribing) {
			if (TextUtils.isEmpty(SyncSettings.getInstance(activity).getSynAccount())) {
				if (subscribedLocally) {
					showSubscribeDialog();
				} else {
					if (notice.timeSetting != null && notice.timeSetting.remindTimesArray != null
							&& notice.timeSetting.remindTimesArray.length() > 0) {
						CalendarDbManager.getInstance(activity).savePublicNoticeItem(notice, 0);
						de.greenrobot.event.EventBus.getDefault().post(new BirthdayInfo());
						DateSpec dateSpec = new DateSpec(0);
						de.greenrobot.event.EventBus.getDefault().post(dateSpec);

						AppUtils.showToast(activity, getString(R.string.subscribe_success));
						subscribedLocally = true;
						// The id is passed as a string.
						noticeManager.addNoticeNoLogin(notice.id + "");
						bindActionButtonVisibility();
					}

					showSubscribeDialog();

					// For types 3 and 4 the button label depends on subscribedLocally, which just
					// changed, so the button is rebound. The labels for types 1 and 2 read only
					// server state.
					if (notice.type == 3 || notice.type == 4) {
						bindActionButton();
					}
				}
			} else {
				handler.sendEmptyMessage(msgShowLoading);
				subscribing = true;
				noticeManager.checkIn(notice.id, notice.newChallenge, new PunchResultCallback(this));
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// These request codes must stay distinct. 100 is the comment publisher and
			// requestCodeDetail is 101.
			if (requestCode == requestCodeComment) {
				hotPage = 1;
				loadComments();
			} else if (requestCode == requestCodeDetail) {
				loadDetail();
			}
		}
	}

	private void showTimePicker() {
		// The picker is preset to the first configured time.
		int hour = notice.timeSetting.hours[0];
		int minute = notice.timeSetting.minutes[0];
		timePicker = new WheelDatePickerDialog(activity, hour, minute, true);
		timePicker.initTimeWheels();
		timePicker.setTitle(activity.getResources().getString(R.string.select_time_title));
		timePicker.setPositiveButton(activity.getResources().getString(R.string.btn_ok),
				new SetTimeClickListener(this));
		timePicker.setNegativeButton(activity.getResources().getString(R.string.btn_cancel), null);
		timePicker.show();
	}

	private void showSubscribeDialog() {
		if (loginDialog == null) {
			loginDialog = new LoginDialog(activity);
			loginDialog.setConfirmCallback(new LoginRedirectCallback(this));
		}
		loginDialog.setContentForType(1);
		loginDialog.show();
	}

	final void showPunchEndDialog() {
		ConfirmDialog confirmDialog = new ConfirmDialog(activity);
		confirmDialog.setTitle(getString(R.string.punch_end));
		confirmDialog.setMessage(getString(R.string.start_new_period));
		confirmDialog.setNegativeButton(getString(R.string.give_up),
				new DialogCancelClickListener(this, confirmDialog));
		confirmDialog.setPositiveButton(getString(R.string.start_challenge),
				new DialogConfirmClickListener(this, confirmDialog));
		confirmDialog.show();
	}

	final void showNoticeDialog() {
		if (detailInfo != null) {
			if (noticeDialog == null) {
				noticeDialog = new cn.ralvitor.ecalendar.tools.pubnotice.ShareDialog(activity);
			}

			noticeDialog.bindScore(detailInfo);
			noticeDialog.setShareListener(new ShareDialogListener(this));
			noticeDialog.show();
		}
	}

	/**
	 * A negative rank counts as having no detail.
	 */
	final boolean hasDetail() {
		return detailInfo != null && detailInfo.rank >= 0;
	}

	final boolean isStarted() {
		return detailInfo != null ? detailInfo.status == 1 : false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The "return" event is sent only for screens opened from an ad item. The default adItemId
		// is -1.
		if (adItemId > 0) {
			StatisticsUtils.onEvent("return", adItemId, md, 0, pos, args, cmArg);
		}
	}

	/**
	 * This reports ad exposure for adLayout within the range from the status bar to the screen
	 * height.
	 */
	final void trackAdExposure() {
		int top = AppUtils.getStatusBarHeight(activity);
		int height = AppConstants.screenHeight;
		AdExposureUtil.trackExposure(adLayout, top, height);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Unlike the back button, the back key never starts a home activity when opened from a
		// reminder. Returning true consumes the key, so super does not handle it as well.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (!isComeRemind) {
				if (applicationManager.getActivityIndex() <= 0) {
					startActivity(
							fromLoadingView ? new Intent(this, MainActivity.class) : new Intent(this, ECalendar.class));
				}
			}
			close();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * This runs at most once: it toggles the introduction fold when rank, comments and ads are all
	 * absent. adShown then stays true.
	 */
	final void recycleAdView() {
		if (todayRankLayout.getVisibility() == View.GONE && hotComments.size() == 0 && allComments.size() == 0
				&& adLayout.getVisibility() == View.GONE && introduceView != null && !adShown) {
			introduceView.toggleFold();
			adShown = true;
		}
	}
}
