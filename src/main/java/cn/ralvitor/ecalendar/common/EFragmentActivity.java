package cn.ralvitor.ecalendar.common;

import android.annotation.TargetApi;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.ralvitor.ecalendar.IntValue;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.push.PushIntentHelper;
import cn.ralvitor.ecalendar.sync.AuthLoginActivity;
import cn.ralvitor.ecalendar.sync.SyncSettings;
import cn.ralvitor.ecalendar.tools.locked.PasswordLockView;

import com.umeng.message.PushAgent;

import java.io.File;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Base activity for fragment screens. It registers with ApplicationManager in onCreate and removes
 * itself in onDestroy. It wraps content in a swipe-to-close gesture view by default and can add a
 * password lock overlay when a subclass opts in.
 */
public abstract class EFragmentActivity extends FragmentActivity {
	public AppSettings settingManager = null;
	public ECalendarPrefs userManager = null;
	PasswordLockView pwdLockView = null;
	public ApplicationManager applicationManager = null;
	public boolean isAlive = true;
	private MyGestureView gestureView;
	MyGestureView.OnScrollStateListener gestureViewChangedListener = null;
	protected boolean isThemeAttrPending = false;
	private String widgetValue = "";
	public boolean isIntentFromPush = false;

	//主页是否是重新加载网络数据
	public boolean isRequestNetData = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Widget launches carry a "widget_value" extra. A missing or empty value skips the stat
		// call.
		if( getIntent() != null && getIntent().getExtras() != null ){
			widgetValue = getIntent().getExtras().getString("widget_value");
			if( !TextUtils.isEmpty(widgetValue) )
				UmengStats.widgetStart(ApplicationManager.appContext, widgetValue);
		}
		
		// This must run before any content is set, because requesting a window feature afterwards
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 开启沉浸式
		if( isTranslucentStatusEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ){
			setTranslucentStatusBar();
			isThemeAttrPending = true;
		}
		settingManager = AppSettings.getInstance(getApplicationContext());
		isAlive = true;
		applicationManager = ApplicationManager.getInstance();
		applicationManager.addActivity(this);
		userManager = ECalendarPrefs.getInstance(this);
		Intent intent = getIntent();
		if( intent != null ){
			Bundle extras = intent.getExtras();
			if( extras != null ){
				// Read here so that finish() can open the push target when the screen is left.
				isIntentFromPush = extras.getBoolean(PushIntentHelper.EXTRA_IS_FROM_PUSH, false);
			}
		}
		// 友盟push统计
		PushAgent.getInstance(this.getApplicationContext()).onAppStart();
	}

	@Override
	public void setContentView(int viewId) {
		// The layout is inflated into the gesture view so the whole screen can be dragged to
		// close. Subclasses returning false from isUseGestureView get the plain platform behavior.
		if (isUseGestureView()) {
			gestureView = new MyGestureView(this);
			setContentView(gestureView);
			gestureView.setMyGestureViewChanged(new GestureCloseListener(EFragmentActivity.this));
			gestureView.setAsGestureViewScale(getAsGestureViewScale());
			LayoutInflater.from(EFragmentActivity.this).inflate(viewId, gestureView, true);
		} else {
			super.setContentView(viewId);
		}
		// The lock overlay goes on top of the content at full size. It needs the subclass opt-in,
		// the locked state and applicationManager.ready all to be true.
		if( isNeedUserInputPsw() && ApplicationManager.getInstance().getLockedManager().isLocked() && applicationManager.ready ){
			pwdLockView = new PasswordLockView(this,null);
			pwdLockView.setPwdRightCallBack(new LockViewRemover(this));
			pwdLockView.setOnClickListener(pwdClickListener);
			addContentView(pwdLockView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}

	}
	private View.OnClickListener pwdClickListener = new EmptyClickListener(EFragmentActivity.this);
	/**
	 * The body runs only while the flag is pending, so repeated setTheme calls do not reapply the
	 * padding.
	 */
	public void setThemeAttr(ViewGroup frameLayout) {
		if( isThemeAttrPending ){
			frameLayout.setFitsSystemWindows(true);
			frameLayout.setClipToPadding(true);
			isThemeAttrPending = false;
		}
	}
	public void setThemeOnly(ViewGroup frameLayout) {
		// A result of 1 means there is no bitmap background, so a color is used instead of an
		// image.
		if (getBackgoundImage() == 1) {
			frameLayout.setBackgroundColor(applicationManager.getBitmapPosition());
		} else {
			Bitmap bitmap = applicationManager.getCurrentBitmap();
			if (AppConstants.displayMode >= 16) {
				frameLayout.setBackground(new BitmapDrawable(bitmap));
			} else {
				frameLayout.setBackgroundDrawable(new BitmapDrawable(bitmap));
			}
		}
	}
	public void setTheme(ViewGroup frameLayout) {
		setThemeAttr(frameLayout);
		setThemeOnly(frameLayout);
		// This walks the whole window tree, not only frameLayout, so every tagged button on screen
		// gets the selector.
		setViewSelector(getWindow().getDecorView().getRootView());
	}

	/**
	 * Button点击动画
	 */
	public void setViewSelector(View viewTree) {
		GradientDrawable bg_normal = new GradientDrawable();
		bg_normal.setColor(AppConstants.themeColorSecondary);
		bg_normal.setCornerRadius(AppUtils.dipToPx(this, 3.0F));

		GradientDrawable bg_pressed = new GradientDrawable();
		bg_pressed.setColor(AppConstants.themeColorPrimary);
		bg_pressed.setCornerRadius(AppUtils.dipToPx(this, 3.0F));

		// StateListDrawable uses the first state set that matches. The idle state (not focused,
		// not selected, not pressed) comes first, and the bare pressed entry comes last to catch
		// any pressed state.
		StateListDrawable selector = new StateListDrawable();
		
		selector.addState(new int[] { -android.R.attr.state_focused, - android.R.attr.state_selected,
				-android.R.attr.state_pressed }, bg_normal);
		selector.addState(new int[] { -android.R.attr.state_focused,
				android.R.attr.state_selected, -android.R.attr.state_pressed },
				bg_pressed);
		selector.addState(new int[] { android.R.attr.state_focused,-android.R.attr.state_pressed}, bg_pressed);
		selector.addState(new int[] { android.R.attr.state_pressed }, bg_pressed);
		applySelectorToTaggedViews(viewTree, selector);
	}

	/**
	 * Only leaf views are restyled. A ViewGroup carrying the tag is searched but never given the
	 * selector itself.
	 */
	private void applySelectorToTaggedViews(View view, StateListDrawable selector) {
		if( view instanceof ViewGroup ){
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				applySelectorToTaggedViews(((ViewGroup) view).getChildAt(i), selector);
			}
		} else {
			// The tag is compared through toString(), so any tag object whose string is
			// "common_btn_theme" matches.
			if( view.getTag() != null && view.getTag().toString().equals("common_btn_theme") ){
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
					view.setBackground(selector);
				} else {
					view.setBackgroundDrawable(selector);
				}
			}
		}
	}

	/**
	 * Returns 1 for a color background, otherwise the view mode. With no cached bitmap and
	 * position 0, the background is resolved from files and cached. The default background file
	 * comes first unless the user changed it. The weather file comes next, but only when the
	 * weather URL is set and does not start with "bg_". The result is 0 for the weather image, 2
	 * for the default image and 1 when neither gives a bitmap. An exception keeps whatever value
	 * was set so far.
	 */
	public int getBackgoundImage() {
		int bgImageType = 1;
		try {
			Drawable bgImage = null;
			Bitmap bitmap = applicationManager.getCurrentBitmap();
			int position = applicationManager.getBitmapPosition();
			if (bitmap != null)
				bgImageType = applicationManager.getViewMode();
			if (bitmap == null&& position == 0) {
				if (!userManager.isUserChangeDefaultBg()	&& new File(AppConstants.defaultBgPath).exists()) {// 为默认背景，取默认背景
					bgImage = Drawable.createFromPath(AppConstants.defaultBgPath);
				}

				String weatherUrl = settingManager.getWeatherUrl();
				boolean isWeatherBg = false;
				if (!TextUtils.isEmpty(weatherUrl)&& bgImage == null&& !weatherUrl.startsWith("bg_")) {

					isWeatherBg = true;
					if (new File(AppConstants.fengPathAlt).exists()) {// 判断是否是天气
						bgImage = Drawable.createFromPath(AppConstants.fengPathAlt);
					}
				}

				int gColor = settingManager.getGradientColorStartValue();
				Bitmap bm = bgImage == null ? null : ((BitmapDrawable) bgImage).getBitmap();
				bgImageType = bm != null ? (isWeatherBg ? 0 : 2) : 1;

				applicationManager.setViewMode(bgImageType);
				applicationManager.setBitmap(bm,gColor);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return bgImageType;

	}

	@Override
	protected void onPause() {
		super.onPause();
		if (openActivityDurationTrack())
			com.umeng.analytics.MobclickAgent.onPageEnd(this.getComponentName().getClassName());
		com.umeng.analytics.MobclickAgent.onPause(this);
		// A new observer is registered on each resume, so it must be removed here to stop
		// notifications while the screen is in the background.
		if( isScreenshotShare() && screenshotObserver != null ){
			getContentResolver().unregisterContentObserver(screenshotObserver);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This pairs with the calls in onPause. Both use the class name and both are skipped when
		// openActivityDurationTrack returns false.
		if (openActivityDurationTrack())
			com.umeng.analytics.MobclickAgent.onPageStart(this.getComponentName().getClassName());
		com.umeng.analytics.MobclickAgent.onResume(this);
		if (AppConstants.debugEnabled) {
			setWindowShowWhenLocked();
		}
		if( isScreenshotShare() ){
			// With a null handler, onChange arrives on a binder thread, so the observer posts its
			// work to the UI thread itself.
			screenshotObserver = new ShareScreenshotObserver(null);
			getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, screenshotObserver);
		}
	}

	@Override
	protected void onDestroy() {
		// Cleared before unregistering, so checks of isAlive stop treating this instance as live.
		isAlive = false;
		applicationManager.removeActivity(this);
		super.onDestroy();
	}
	
	protected void onClose() {
	}

	public void close() {
		onClose();
		finish();
	}

	protected void runDelayed(){
		applicationManager.getEventHandler().postDelayed(new GestureEnableRunnable(this), 1000);
	}
	
	/** 是否需要用户输入密码才能进入界面 */
	public boolean isNeedUserInputPsw() {
		return false;
	};

	public void setIsGestureViewEnable(boolean enable) {
		if (gestureView != null)
			gestureView.setGestureViewEnable(enable);
	}

	/**
	 * 是否使用GestureView（是否 滑动关闭界面）
	 * 
	 * @return
	 */
	public boolean isUseGestureView() {
		return true;
	}
	/**
	 * 是否跳转到设置界面
	 * 
	 * @return
	 */
	public boolean isGotoSlideGuide(){
		return false;
	}
	/**
	 * 界面划出yagnwei
	 * 
	 * @return
	 */
	public int getAsGestureViewScale() {
		return 1;
	}
	public boolean openActivityDurationTrack(){
		return true;
	}
	protected boolean isTranslucentStatusEnabled() {
		return true;
	}
	/**
	 * 透明状态栏
	 */
	@TargetApi(19)
	private void setTranslucentStatusBar() {
		// On API 21 and later, except on devices whose brand is "huawei", the app draws a
		// transparent status bar and lays out underneath it. All other devices use the API 19
		// translucent flag.
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !Build.BRAND.equalsIgnoreCase("huawei")) {// 5.0及以上
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
					| WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
		} else {// 4.4以上
			Window window = getWindow();
			WindowManager.LayoutParams winParams = window.getAttributes();
			winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			window.setAttributes(winParams);
		}
	}
	public void setWindowShowWhenLocked() {
		final Window win = getWindow();
		WindowManager.LayoutParams params = win.getAttributes();
		params.flags = params.flags | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
	}
	public void setMyGestureViewChanged(MyGestureView.OnScrollStateListener onScrollStateListener) {
		gestureViewChangedListener = onScrollStateListener;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 10000 with a returned uid equal to the signed-in uid unlocks. An empty
		// or different uid leaves the lock in place.
		if (10000 == requestCode && data != null) {
			String uid = data.getStringExtra("uid");
			String currentUid = SyncSettings.getInstance(ApplicationManager.appContext).getUid();
			// 验证的是当前登录账号时解除密码锁
			if (!TextUtils.isEmpty(uid) && uid.equals(currentUid)) {
				ApplicationManager.getInstance().getLockedManager().unlock();
				if (pwdLockView != null) {
					// With ready cleared, later setContentView calls skip the overlay until ready
					// is set again.
					applicationManager.ready = false;
					((ViewGroup) pwdLockView.getParent()).removeView(pwdLockView);
					pwdLockView = null;
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public static class EFragmentWrapper extends EFragmentActivity {
		private int authState;
		private SyncSettings authManager;
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			authState = -1;
			authManager = SyncSettings.getInstance(getApplicationContext());
			String action = getIntent().getAction();
			if ( Intent.ACTION_VIEW.equals(action) ) {
				Uri uri = getIntent().getData();
				if ( uri != null && uri.toString().startsWith("calendarapp://login") ) {
					Set<String> paraSet = getQueryParameterNames(uri);
					Iterator<String> itor = paraSet.iterator();
					while (itor.hasNext()) {
						String name = itor.next();
						String value = uri.getQueryParameter(name);
						if ( "partnerapp://auth.example/AuthLogin".equals(value) ) {
							authState = 1;
						}
					}
				}
			}
		}

		@Override
		public void onBackPressed() {
			// An error link is sent back only when the screen came from that login link.
			super.onBackPressed();
			notifyAuthError();
		}

		protected void notifyAuthError() {
			if ( authState != -1 ) {
				Uri uri = Uri.parse("partnerapp://auth.example/AuthError?code=0");
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
			}
		}

		@Override
		protected void onResume() {
			super.onResume();
			if ( !de.greenrobot.event.EventBus.getDefault().isRegistered(this) ) {
				de.greenrobot.event.EventBus.getDefault().register(this);
			}
		}

		@Override
		protected void onPause() {
			super.onPause();
			if ( authState != -1 ) {
				if( de.greenrobot.event.EventBus.getDefault().isRegistered(this) ){
					de.greenrobot.event.EventBus.getDefault().unregister(this);
				}
			}
		}

		@Override
		protected void onDestroy() {
			if( de.greenrobot.event.EventBus.getDefault().isRegistered(this) ){
				de.greenrobot.event.EventBus.getDefault().unregister(this);
			}
			super.onDestroy();
		}

		/**
		 * Returns a set of the unique names of all query parameters. Iterating over the set will return the names in order of their first occurrence.
		 * @throws UnsupportedOperationException if this isn't a hierarchical URI
		 */
		private Set<String> getQueryParameterNames(Uri uri) {
			if (uri.isOpaque()) {
				throw new UnsupportedOperationException("This isn't a hierarchical URI.");
			}
			String query = uri.getEncodedQuery();
			if (query == null) {
				return Collections.emptySet();
			}
			Set<String> names = new LinkedHashSet<String>();
			int start = 0;
			do {
				int next = query.indexOf('&', start);
				int end = (next == -1) ? query.length() : next;

				// The search starts at start, so an '=' from a later parameter falls past end and
				// is clamped. A name without '=' takes the whole segment; for example, "a=1&b"
				// gives a, then b.
				int separator = query.indexOf('=',start);
				if (separator > end || separator == -1) {
					separator = end;
				}

				String name = query.substring(start,separator);
				names.add(Uri.decode(name));
				// Move start to the next parameter.
				start = end + 1;
			} while (start < query.length());
			return Collections.unmodifiableSet(names);
		}


		/**
		 * On event code 1001 during a link-driven login, the incoming intent is retargeted to
		 * AuthLoginActivity and started, then this screen closes.
		 */
		public void onEvent(IntValue value){
			if ( authState != -1 ) {
				switch (value.value) {
					case 1001:
						authState = -2;
						getIntent().setClass(getApplicationContext(), AuthLoginActivity.class);
						startActivity(getIntent());
						close();
						break;
					default:
						break;
				}
			}
		}

		@Override
		protected void onClose() {
			authState = -1;
		}
	}

	public boolean isNoticeRemindActivty(){
		return false;
	}

	@Override
	public void finish() {
		// A screen opened from a push opens the push target on the way out.
		if (isIntentFromPush){
			PushIntentHelper.launchPushTarget(this, getIntent(), true);
		}
		super.finish();
	}

	/**
	 * 是否具备截屏分享 功能
	 */
	public boolean isScreenshotShare(){
		return false;
	}

	public void showSharePopWindow(Uri imagePath){
		// 界面分享，子类重载
	}

	private ShareScreenshotObserver screenshotObserver;
	/**
	 * Watches external images and passes each changed uri to SharePopupRunnable on the UI thread.
	 * Before API 16 only the one-argument onChange is delivered, and it does nothing here.
	 */
	class ShareScreenshotObserver extends ContentObserver {
		final EFragmentActivity activity = EFragmentActivity.this;

		public ShareScreenshotObserver(Handler handler) {
			super(handler);
		}
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
		}


		@Override
		public void onChange(boolean selfChange, Uri uri) {
			runOnUiThread(new SharePopupRunnable(this,uri));
		}
	}

}
