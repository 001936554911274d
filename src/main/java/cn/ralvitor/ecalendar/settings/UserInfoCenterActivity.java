package cn.ralvitor.ecalendar.settings;

import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.common.LoadingView;
import cn.ralvitor.ecalendar.common.customviews.PullToRefreshRelativeLayout;
import cn.ralvitor.ecalendar.eventbus.event.CloseActivityEvent;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.CacheManager;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar.sync.AccountPrefs;
import cn.ralvitor.ecalendar.sync.SyncSettings;
import cn.ralvitor.ecalendar.sync.SynService;
import cn.ralvitor.ecalendar.tools.astro.ObservableScrollView;
import cn.ralvitor.ecalendar.tools.share.ShareDialog;
import cn.ralvitor.ecalendar2.R;
import cn.ralvitor.eloader.image.ETImageView;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoCenterActivity extends EFragmentActivity implements View.OnClickListener,
		PullToRefreshRelativeLayout.RefreshListener, ObservableScrollView.ScrollViewListener {
	private Button btnBack, btnShare;
	private RelativeLayout rlTitle, rlTitleBackground, rlNull,rlShare;
	RelativeLayout rlFirst;
	FrameLayout flContent;
	private LinearLayout llContent;
	ProgressBar progressBar;
	LoadingView loadingView;
	ObservableScrollView scrollView;
	private FrameLayout percentageContainer, histogramContainer;
	private ClockView clockView;
	private TimeMindView timeMindView;
	private HistogramView histogramView;
	private PercentageView percentageView;
	private TextView tvJishiNum, tvEventNum, tvFestivalNum, tvTodoNum, tvAlarmNum,
			tvTimeBusy, tvTimeBusyPre, tvTimeBusyBelow,tvTitle,lastSyncTimeView, timeMindTextView,
			tvTimeTongji, tvTimeTongjiPre, tvTimeTongjiBelow, tvTimeMinute, tvTimeMinutePre, tvTimeMinuteBelow,lastUpdateView,
			userNameView ,whichUserView,tvYunduanNum;
	private ETNetworkImageView avatarView;
	private PullToRefreshRelativeLayout pullToRefresh;
	private RelativeLayout rootLayout;
	
	UserStats statsHolder;
	private AccountPrefs syncAccount;
	SyncSettings syncTimeStore;
	CacheManager dataManager;
	private final String logTag = "UserInfoCenterActivity_Info";
	
	private String[] timeArray,mostArray;
	private int categoryMax, categoryMaxIndex, busyTotal,busyMaxIndex, totalCount,synNum =0;
	private int[] categoryCounts=new int[5], busyCounts = new int[12];
	
	private ShareDialog shareDialog;
	private int redValue, greenValue, blueValue,scrollStartY,fadeRange;
	
	//服务
	Messenger serviceMessenger = null;
	Messenger replyMessenger = null;
	boolean isBound;
	String pendingTag;
	
	private int minAlpha = 50;
	private boolean histogramAnimated = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		synNum =getIntent().getIntExtra("synNum_yes",0);
		setContentView(R.layout.activity_userinfo_center);
		syncAccount = AccountPrefs.getInstance(getApplicationContext());
		syncTimeStore = SyncSettings.getInstance(getApplicationContext());
		mostArray = getResources().getStringArray(R.array.str_array_user_center_most);
		timeArray = getResources().getStringArray(R.array.str_array_user_center_time);
		scrollStartY = AppUtils.dipToPx(this, 60.0F);
		fadeRange = AppUtils.dipToPx(this, 120.0F);
		if (getIntent().getBooleanExtra("isFromSyncNotification", false)) {
			CalendarDbManager.getInstance(this).markMyMessageSentByMsgId("-2000");
		}
		initViews();
		
		de.greenrobot.event.EventBus.getDefault().register(this);
	}

	private void initViews() {
		redValue = Color.red(AppConstants.themeColorPrimary);
		greenValue = Color.green(AppConstants.themeColorPrimary);
		blueValue = Color.blue(AppConstants.themeColorPrimary);
		dataManager = CacheManager.getInstance(this);
		statsHolder = new UserStats();
		rootLayout = (RelativeLayout) findViewById(R.id.ll_root);
		rlTitle = (RelativeLayout) findViewById(R.id.rl_title);
		rlTitleBackground = (RelativeLayout) findViewById(R.id.rl_title_background);
		rlFirst = (RelativeLayout) findViewById(R.id.rl_first);
		flContent = (FrameLayout) findViewById(R.id.fl_content);
		llContent = (LinearLayout) findViewById(R.id.ll_content);
		rlNull = (RelativeLayout) findViewById(R.id.rl_null);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		pullToRefresh = (PullToRefreshRelativeLayout) findViewById(R.id.pull_to_refresh_layout);
		scrollView = (ObservableScrollView) findViewById(R.id.scrollView);
		loadingView = (LoadingView) findViewById(R.id.loadingView);
		percentageContainer = (FrameLayout) findViewById(R.id.fl_percentageView);
		histogramContainer = (FrameLayout) findViewById(R.id.fl_histogramView);
		avatarView = (ETNetworkImageView) findViewById(R.id.iv_user_avatar);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvJishiNum = (TextView) findViewById(R.id.tv_jishi_num);
		tvEventNum = (TextView) findViewById(R.id.tv_event_num);
		tvFestivalNum = (TextView) findViewById(R.id.tv_festival_num);
		tvAlarmNum = (TextView) findViewById(R.id.tv_alarm_num);
		tvTodoNum = (TextView) findViewById(R.id.tv_todo_num);
		clockView = (ClockView) findViewById(R.id.clockView);
		timeMindView = (TimeMindView) findViewById(R.id.timeMindView);
		userNameView = (TextView) findViewById(R.id.tv_user_name);
		tvYunduanNum = (TextView) findViewById(R.id.tv_yunduan_num);
		lastSyncTimeView = (TextView) findViewById(R.id.tv_last_time_syn);
		timeMindTextView = (TextView) findViewById(R.id.tv_time_mind);
		whichUserView =(TextView)findViewById(R.id.tv_which_user);
		tvTimeTongji = (TextView) findViewById(R.id.tv_time_tongji);
		tvTimeTongjiPre = (TextView) findViewById(R.id.tv_time_tongji_pre);
		tvTimeTongjiBelow = (TextView) findViewById(R.id.tv_time_tongji_below);
		tvTimeMinute = (TextView) findViewById(R.id.tv_time_minute);
		tvTimeMinutePre = (TextView) findViewById(R.id.tv_time_minute_pre);
		tvTimeMinuteBelow = (TextView) findViewById(R.id.tv_time_minute_below);
		tvTimeBusy = (TextView) findViewById(R.id.tv_time_busy);
		tvTimeBusyPre = (TextView) findViewById(R.id.tv_time_busy_pre);
		tvTimeBusyBelow = (TextView) findViewById(R.id.tv_time_busy_below);
		lastUpdateView = (TextView) findViewById(R.id.tv_last_time_update);
		rlShare = (RelativeLayout) findViewById(R.id.rl_share);
		btnBack = (Button) findViewById(R.id.btn_back);
		btnShare = (Button) findViewById(R.id.btn_share);
		
		avatarView.setOnClickListener(this);
		userNameView.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		rlShare.setOnClickListener(this);
		btnShare.setOnClickListener(this);
		lastSyncTimeView.setOnClickListener(this);
		
		rlNull.setVisibility(View.GONE);
		llContent.setVisibility(View.GONE);
		
		// The title bar starts fully transparent and becomes opaque as the content scrolls.
		rlTitleBackground.setBackgroundColor(Color.argb(0, redValue, greenValue, blueValue));
		// View.setAlpha needs API 11; older devices hide the title instead of fading it.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			tvTitle.setVisibility(View.GONE);
		} else {
			tvTitle.setAlpha(0);
		}
		
		if(isThemeAttrPending) {
			// Title bar height is the status bar height plus 46dp.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AppConstants.screenWidth, AppUtils.getStatusBarHeight(this) + AppUtils.dipToPx(this, 46.0F));
			rlTitle.setLayoutParams(params);
			rlTitleBackground.setLayoutParams(params);
		}
		AppUtils.setClickEffect(rlShare);
		
		pullToRefresh.setScrollView(scrollView);
		
		scrollView.setScrollViewListener(this);
		pullToRefresh.setLabels(getResources().getString(R.string.refresh_release_syn),
				getResources().getString(R.string.refresh_pull_syn),
				getResources().getString(R.string.refresh_syning));
		pullToRefresh.setTextColorType(1);
		pullToRefresh.setOnRefreshListener(this);
		setTheme(rootLayout);
		avatarView.setDisplayMode(ETImageView.DisplayMode.CIRCLE);
		
		// A missing extra defaults to 0, and zero or a negative count hides the cloud count label.
		if(synNum <=0){
			tvYunduanNum.setVisibility(View.GONE);
		}else{
			tvYunduanNum.setVisibility(View.VISIBLE);
			tvYunduanNum.setText(String.format(getResources().getString(R.string.user_center_message_num_yunduan),synNum));
		}
		long lastSync = syncTimeStore.getLastSyncEnd();
		// A last-sync time of 0 means no sync has finished, so the "not synced" text is shown.
		if (lastSync == 0) {
			lastSyncTimeView.setText(getResources().getString(R.string.noTongbu));
			lastUpdateView.setText(getResources().getString(R.string.noTongbu));
		} else {
			Date dte = new Date(lastSync);
			java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm");
			lastSyncTimeView.setText(getResources().getString(R.string.lastTongbuTime) + sdf.format(dte));
			lastUpdateView.setText(sdf.format(dte) +" "+ getResources().getString(R.string.str_user_center_update));
		}
		loadLocalStats();
	}
	
	private void loadLocalStats() {
		// 1.先用缓存的统计数据填充
		Cursor cursor = null;
		try {
			cursor = dataManager.queryByKey(logTag);
			if (cursor != null && cursor.moveToNext()) {
				// Column 2 of the cached row holds the raw stats JSON, the same text parseStats
				// accepts.
				String stats = cursor.getString(2);
				statsHolder.parseStats(stats);
				// Cached stats are shown first and then refreshed in the background without a
				// progress indicator. With no cache, the sync thread runs with progress shown.
				computeStats();
				handler.sendEmptyMessage(1000);
				startSyncThread(false);
			}else{
				startSyncThread(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}
		
	private void startSyncThread(final boolean showProgress) {
		SyncThread thread = new SyncThread(this, showProgress);
		thread.start();
	}

	Handler handler = new UserInfoCenterHandler(this);

	/**
	 * This derives everything refreshView draws from statsHolder: categoryCounts, totalCount,
	 * categoryMaxIndex, busyCounts, busyMaxIndex and busyTotal.
	 */
	final synchronized void computeStats() {
		totalCount = 0;
		// 类别数据
		categoryMax = 0;
		categoryMaxIndex = 0;
		categoryCounts[0] = statsHolder.ugcStats.containsKey("NOTE") ? statsHolder.ugcStats.get("NOTE") : 0;
		categoryCounts[1] = statsHolder.ugcStats.containsKey("EVENT") ? statsHolder.ugcStats.get("EVENT") : 0;
		categoryCounts[2] = statsHolder.ugcStats.containsKey("FESTIVAL") ? statsHolder.ugcStats.get("FESTIVAL") : 0;
		categoryCounts[3] = statsHolder.ugcStats.containsKey("TODO") ? statsHolder.ugcStats.get("TODO") : 0;
		categoryCounts[4] = statsHolder.ugcStats.containsKey("ALERT") ? statsHolder.ugcStats.get("ALERT") : 0;
		for (int i = 0; i < categoryCounts.length; i++) {
			totalCount += categoryCounts[i];
			if (categoryCounts[i] > categoryMax) {
				categoryMax = categoryCounts[i];
				categoryMaxIndex = i;
			} else if (categoryCounts[i] == categoryMax && i == 1) {
				categoryMax = categoryCounts[1];
				categoryMaxIndex = 1;
			}
		}

		// 时间数据
		busyTotal = 0;
		busyMaxIndex = 0;
		// busyCounts is built with +=, so it has to be zeroed on every call or a second run would
		// double the buckets. categoryCounts is overwritten directly, so it needs no reset.
		for (int i = 0; i < busyCounts.length; i++) {
			busyCounts[i] = 0;
		}
		
		// Hours 0–23 fold into twelve two-hour buckets, so bucket = hour / 2. Keys outside 0–23
		// are ignored. For example {8:1, 9:2, 14:3} gives bucket 4 = 3 and bucket 7 = 3.
		for (Map.Entry<Integer, Integer> entry : statsHolder.timeStats.entrySet()) {
			switch (entry.getKey()) {
			case 0:
			case 1:
				busyCounts[0] += entry.getValue();
				break;
			case 2:
			case 3:
				busyCounts[1] += entry.getValue();
				break;
			case 4:
			case 5:
				busyCounts[2] += entry.getValue();
				break;
			case 6:
			case 7:
				busyCounts[3] += entry.getValue();
				break;
			case 8:
			case 9:
				busyCounts[4] += entry.getValue();
				break;
			case 10:
			case 11:
				busyCounts[5] += entry.getValue();
				break;
			case 12:
			case 13:
				busyCounts[6] += entry.getValue();
				break;
			case 14:
			case 15:
				busyCounts[7] += entry.getValue();
				break;
			case 16:
			case 17:
				busyCounts[8] += entry.getValue();
				break;
			case 18:
			case 19:
				busyCounts[9] += entry.getValue();
				break;
			case 20:
			case 21:
				busyCounts[10] += entry.getValue();
				break;
			case 22:
			case 23:
				busyCounts[11] += entry.getValue();
				break;
			default:
				break;
			}
		}

		// busyTotal ends up as the largest bucket value, not the sum. Because the test is strict,
		// the earliest bucket wins a tie, so the example above picks bucket 4. All-zero input
		// leaves index 0 and busyTotal 0.
		for (int i = 0; i < busyCounts.length; i++) {
			if (busyCounts[i] > busyTotal) {
				busyMaxIndex = i;
				busyTotal = busyCounts[i];
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		if (!TextUtils.isEmpty(syncTimeStore.getSynAccount())) {
			// The avatar falls back in order: remote logo URL, then the stored resource id unless
			// it is -1, then the default head icon. It is set only when a sync account exists.
			if(TextUtils.isEmpty(syncAccount.getUserLogo())){
				if(syncAccount.getUserLogoResId() != -1){
					avatarView.setImageResource(syncAccount.getUserLogoResId());
				}else{
					avatarView.setImageResource(R.drawable.login_head_icon);
				}
			}else{
				avatarView.loadImage(syncAccount.getUserLogo(), R.drawable.home_touxiang);
			}
			userNameView.setText(syncAccount.getUserNick());
		}
	}

	final void refreshView() {
		// 重置内容高度
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) flContent.getLayoutParams();
		// The height is only written back when it differs from WRAP_CONTENT, which avoids a
		// relayout on every refresh.
		if (lp != null && lp.height != LinearLayout.LayoutParams.WRAP_CONTENT) {
			lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			flContent.setLayoutParams(lp);
			flContent.setBackgroundColor(0);
		}

		if (totalCount <= 0) {
			FrameLayout.LayoutParams rlnulParams = (FrameLayout.LayoutParams) rlNull.getLayoutParams();
			// The empty placeholder fills what is left of the screen below rlFirst and the status
			// bar.
			rlnulParams.height = AppConstants.screenHeight - rlFirst.getHeight()
					- AppUtils.getStatusBarHeight(getApplicationContext());
			rlNull.setLayoutParams(rlnulParams);
			rlNull.setVisibility(View.VISIBLE);
			llContent.setVisibility(View.GONE);
		}else{
			rlNull.setVisibility(View.GONE);
			llContent.setVisibility(View.VISIBLE);
			clockView.start();
			
			// mostArray must hold at least five entries, one per category index.
			whichUserView.setText(mostArray[categoryMaxIndex]);
			// Both chart views are created once and reused, and they are added only while their
			// container is empty. Repeated refreshes therefore update the data without stacking
			// duplicate children.
			if (percentageView == null) {
				percentageView = new PercentageView(getApplicationContext());
				percentageView.setSize(AppUtils.dipToPx(getApplicationContext(), 160.0F),
									   AppUtils.dipToPx(getApplicationContext(), 208.0F));
			}
			percentageView.setData(categoryCounts,totalCount);	
			if (percentageContainer.getChildCount() == 0) {
				percentageContainer.addView(percentageView);
			}
			
			if (histogramView == null) {
				histogramView = new HistogramView(getApplicationContext());
				histogramView.setSize(AppConstants.screenWidth, AppUtils.dipToPx(getApplicationContext(), 180.0F));
			}
			// false here renders without animation; the animated pass is started later from
			// onScrollChanged2.
			histogramView.setData(busyCounts, busyTotal, false);	
			if (histogramContainer.getChildCount() == 0) {
				histogramContainer.addView(histogramView);
			}
			
			tvJishiNum.setText(categoryCounts[0]+"");
			tvEventNum.setText(categoryCounts[1]+"");
			tvFestivalNum.setText(categoryCounts[2]+"");
			tvTodoNum.setText(categoryCounts[3]+"");
			tvAlarmNum.setText(categoryCounts[4]+"");
			timeMindTextView.setText(statsHolder.timeIndex);
			// A non-numeric timeIndex is caught here, so the rest of the view is still filled in.
			try {
				timeMindView.setData(Integer.parseInt(statsHolder.timeIndex));
				timeMindView.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// An empty or "0" timeIndex switches the text to the "null" wording and hides the rank
			// views.
			if(statsHolder.timeIndex.equals("")||statsHolder.timeIndex.equals("0")){
				tvTimeTongji.setVisibility(View.GONE);
				tvTimeTongjiBelow.setVisibility(View.GONE);
				tvTimeTongjiPre.setText(String.format(getString(R.string.str_time_mind_null), statsHolder.timeDesc));
			}else{
				tvTimeTongji.setVisibility(View.VISIBLE);
				tvTimeTongjiBelow.setVisibility(View.VISIBLE);
				tvTimeTongjiPre.setText(String.format(getString(R.string.str_time_mind_pre), statsHolder.timeDesc));
				tvTimeTongji.setText(statsHolder.timeOrder);
			}
			if(statsHolder.sumTime == 0){
				tvTimeMinute.setVisibility(View.GONE);
				tvTimeMinuteBelow.setVisibility(View.GONE);
				tvTimeMinutePre.setText(String.format(getString(R.string.str_total_time_null), statsHolder.timeDesc));
			}else{
				tvTimeMinute.setVisibility(View.VISIBLE);
				tvTimeMinutePre.setVisibility(View.VISIBLE);
				tvTimeMinuteBelow.setVisibility(View.VISIBLE);
				tvTimeMinutePre.setText(String.format(getString(R.string.str_total_time_pre), statsHolder.timeDesc));
				tvTimeMinute.setText(statsHolder.sumTime+"");
			}
			if(busyTotal == 0){
				tvTimeBusy.setVisibility(View.GONE);
				tvTimeBusyBelow.setVisibility(View.GONE);
				tvTimeBusyPre.setText(String.format(getString(R.string.str_busy_time_null), statsHolder.timeDesc));
			}else{
				tvTimeBusy.setVisibility(View.VISIBLE);
				tvTimeBusyPre.setVisibility(View.VISIBLE);
				tvTimeBusyBelow.setVisibility(View.VISIBLE);
				tvTimeBusyPre.setText(String.format(getString(R.string.str_busy_time_pre), statsHolder.timeDesc));
				// timeArray must hold at least twelve entries, one per two-hour bucket.
				tvTimeBusy.setText(timeArray[busyMaxIndex]);
			}
		}
	}

	/**
	 * This stops any running pull-to-refresh and redraws the last-sync labels with the same format
	 * as initViews.
	 */
	public void updateSyncTime() {
		if (pullToRefresh.isRefreshing()) {
			pullToRefresh.reset();
		}
		long lastSync = syncTimeStore.getLastSyncEnd();
		if (lastSync == 0) {
			lastSyncTimeView.setText(getResources().getString(R.string.noTongbu));
			lastUpdateView.setText(getResources().getString(R.string.noTongbu));
		} else {
			Date dte = new Date(lastSync);
			java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm");
			lastSyncTimeView.setText(getResources().getString(R.string.lastTongbuTime) + sdf.format(dte));
			lastUpdateView.setText(sdf.format(dte) + " " + getResources().getString(R.string.str_user_center_update));
		}
	}

	/**
	 * The service request is sent only while a messenger is connected, but a local sync thread is
	 * started either way.
	 */
	public void requestSync() {
		if (serviceMessenger != null) {
			Message msg = Message.obtain(null, -1, 0, 0);
			msg.replyTo = replyMessenger;
			try {
				serviceMessenger.send(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		startSyncThread(false);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_share: // 分享
		case R.id.rl_share:
			// With no records there is nothing to share, so only a toast is shown.
			if(totalCount<=0){
				AppUtils.showToast(getApplicationContext(), R.string.str_can_not_share);
				break;
			}
			// The dialog is built once, so its share text uses timeOrder as it was on the first
			// tap; later refreshes do not change it.
			if(shareDialog == null){
				shareDialog = new ShareDialog(UserInfoCenterActivity.this);
				shareDialog.setScreenshotMode();
				String sharecontent = String.format(getString(R.string.into_share_to_sina),statsHolder.timeOrder);
				shareDialog.setShareInfo("", sharecontent, AppConstants.iconDir + "shot.jpg", "");
				shareDialog.setAddPostMode(true);
			}
			shareDialog.show();
			handler.postDelayed(new ScrollViewScreenshotRunnable(this), 100L);

			break;
		case R.id.iv_user_avatar:
		case R.id.tv_user_name:
			Intent intent = new Intent(getApplicationContext(), UserInfoSettingsActivity.class);
			intent.putExtra("synNum_yes", synNum);
			startActivity(intent);
			break;
		case R.id.tv_last_time_syn:
			requestSync();
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Binding only when not already bound avoids a second connection for the same
		// ServiceConnection.
		if (!isBound) {
			Intent i = new Intent(getApplicationContext(), SynService.class);
			bindService(i, serviceConnection, BIND_AUTO_CREATE);
		}
	}

	@Override
	public void onRefreshStart() {
		requestSync();
	}

	@Override
	public void onPullReset() {
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		de.greenrobot.event.EventBus.getDefault().unregister(this);
		clockView.stop();
		timeMindView.stop();
	}
	
	public void onEvent(CloseActivityEvent event) {
		finish();
	}

	@Override
	public void onScrollChanged2(View scrollView2, int l, int t, int oldl, int oldt) {
		int alpha = 255;
		
		if (t <= scrollStartY) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				tvTitle.setVisibility(View.GONE);
			} else {
				tvTitle.setAlpha(0);
			}
			rlTitleBackground.setBackgroundColor(Color.argb(0, redValue, greenValue, blueValue));
		} else {
			// Past scrollStartY the alpha starts at minAlpha (50), not 0, and grows by 255 per
			// fadeRange pixels. At density 1, t = 120 gives (255/120)*60 + 50 = 177. It caps at
			// 255 from about t = 157.
			alpha = (int) (((float)255 / fadeRange) * (t - scrollStartY)) + minAlpha;
			if (alpha > 255) {
				alpha = 255;
			}
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				tvTitle.setVisibility(View.GONE);
			} else {
				tvTitle.setAlpha(alpha);
			}
			rlTitleBackground.setBackgroundColor(Color.argb(alpha, redValue, greenValue, blueValue));
		}
		
		if (histogramContainer.getChildCount() > 0) {
			int[] location = new int[2];
			histogramContainer.getLocationOnScreen(location);
			// The histogram animates only once, the first time its container's top is above the
			// bottom of the screen. histogramAnimated is never cleared, so later scrolls do not
			// replay it.
			if (location[1] < AppConstants.screenHeight && !histogramAnimated) {
				histogramAnimated = true;
				histogramView.setData(busyCounts, busyTotal, true);
			}
		}
	}

	@Override
	public void onOverScroll(boolean isOverScrolled, int scrollY) {
		
	}
	
	private ServiceConnection serviceConnection = new UserInfoServiceConnection(this);
	
	@Override
	public void onStop() {
		// This message goes out before unbinding, while the messenger is still usable.
		if (serviceMessenger != null) {
			try {
				Message msg = Message.obtain(null, -2, 0, 0);
				serviceMessenger.send(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Clearing isBound lets the next onStart bind again. When no binding exists, the service
		// is stopped instead.
		if (isBound) {
			unbindService(serviceConnection);
			isBound = false;
		} else {
			Intent i = new Intent(getApplicationContext(), SynService.class);
			stopService(i);
		}
		super.onStop();
	}
	
	/**
	 * UserStats holds the last parsed stats. timeStats maps hour to count, and ugcStats maps
	 * category name to count.
	 */
	class UserStats {
		public int sumTime;
		public String timeIndex;
		public String timeDesc;
		public String timeOrder;

		public HashMap<Integer, Integer> timeStats = new HashMap<Integer, Integer>();
		public HashMap<String, Integer> ugcStats = new HashMap<String, Integer>();

		private UserStats() {
		}

		// 解析json
		public synchronized void parseStats(String json) throws JSONException {
			JSONObject result = new JSONObject(json);
			if (result.optInt("status") == 1000) {
				timeStats.clear();
				ugcStats.clear();
				JSONObject datas = result.optJSONObject("data");
				// If data is absent, the maps stay empty but sumTime and the time strings keep
				// their previous values.
				if (datas != null) {
					sumTime = datas.optInt("sumTime");
					timeIndex = datas.optString("timeIndex");
					timeDesc = datas.optString("timeDesc");
					timeOrder = datas.optString("timeOrder");
					
					JSONObject timeStatsJson = datas.optJSONObject("timeStats");
					if (timeStatsJson != null) {
						Iterator<String> keys = timeStatsJson.keys();
						while (keys.hasNext()) {
							String key = keys.next();
							// optInt yields 0 for a missing or non-numeric value. The key itself
							// must be a decimal integer, or Integer.parseInt throws
							// NumberFormatException out of this method.
							int value = timeStatsJson.optInt(key);
							timeStats.put(Integer.parseInt(key), value);
						}
					}
					JSONObject ugcStatsJson = datas.optJSONObject("ugcStats");
					if (ugcStatsJson != null) {
						Iterator<String> keys = ugcStatsJson.keys();
						while (keys.hasNext()) {
							String key = keys.next();
							int value = ugcStatsJson.optInt(key);
							ugcStats.put(key, value);
						}
					}
				}
			}
		}
	}
}
