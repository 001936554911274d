package cn.ralvitor.ecalendar;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.UmengStats;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.tools.alarm.AlarmSettingActivity;
import cn.ralvitor.ecalendar.tools.life.LifePublishActivity;
import cn.ralvitor.ecalendar.tools.notebook.AddRecordActivity;
import cn.ralvitor.ecalendar.tools.notebook.AddRichNoteActivity;
import cn.ralvitor.ecalendar.tools.notice.AddFestivalActivity;
import cn.ralvitor.ecalendar.tools.todo.TodoEditActivity;
import cn.ralvitor.ecalendar2.R;

/**
 * Full-screen add menu with a dimmed background, a rotating close button and seven items that fly
 * in one after another. isAnimating and isOpen control every transition. Both flags are cleared
 * only when the background fade-out ends in ResetListener, on either close path.
 */
public class AddMenuView implements View.OnClickListener {
	private OnShowListener onShowListener;
	OnHideListener onHideListener;
	Activity activity;
	/**
	 * Indices 0 to 5 are the icon items. Index 6 is the public-notice button, which gets its own
	 * background and no icon or title, so itemIcons and itemTitles hold only six entries.
	 */
	LinearLayout[] menuItems = new LinearLayout[7];
	RelativeLayout contentLayout;
	ImageView backgroundView;
	ImageView closeButton;

	private ImageView[] itemIcons = new ImageView[6];
	private TextView[] itemTitles = new TextView[6];

	private View view;

	/** 动画效果 **/
	private Animation rotateOpenAnimation;
	private Animation rotateCloseAnimation;
	private Animation fadeInAnimation;
	Animation fadeOutAnimation;
	private Animation itemShowAnimation;
	private Animation itemHideAnimation;

	/**
	 * Created empty in initAnimations and filled once on the first toggleMenu, because the slide
	 * distance needs on-screen positions.
	 */
	AnimationSet[] showItemAnimations = new AnimationSet[7];
	AnimationSet[] hideItemAnimations = new AnimationSet[7];
	private final int type_first = 1;
	private final int type_second = 2;

	private final int[] itemIconResIds = new int[] { R.drawable.main_add_icon_schedule, R.drawable.main_add_icon_note,
			R.drawable.main_add_icon_todo, R.drawable.main_add_icon_festival, R.drawable.main_add_icon_clock,
			R.drawable.main_add_icon_life, };

	private final int[] itemTitleResIds = new int[] { R.string.task_str, R.string.manager_login_jishi,
			R.string.manager_login_daiban, R.string.festival, R.string.catid_name7, R.string.lovelife, };

	boolean isAnimating = false;
	boolean isOpen = false;
	private int firstRowOffset = 0;
	private int secondRowOffset = 0;
	/**
	 * -1 means no category, and launchAddActivity adds no catId extra for -1 or -2.
	 */
	int catId = -1;

	Handler handler = new AddMenuHandler(this);

	Animation.AnimationListener showEndListener = new ShowEndListener(this);
	Animation.AnimationListener hideEndListener = new HideEndListener(this);
	private Animation.AnimationListener resetListener = new ResetListener(this);
	int year;
	int month;
	int day;

	/**
	 * Only 0 and 1 produce click statistics in ItemClickRunnable.
	 */
	int userType = 0;

	public View getView() {
		return view;
	}

	public AddMenuView(Activity act) {
		this.activity = act;
		// Runs before the layout is inflated; it reads only the array lengths, not the views.
		initAnimations();

		view = activity.getLayoutInflater().inflate(R.layout.main_add_view, null);
		initViews();
	}

	private void initViews() {
		closeButton = (ImageView) view.findViewById(R.id.iv_close);
		// From API 19 the close button is pushed down by the status bar height so it sits below
		// the status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
			layoutParams.setMargins(0, AppUtils.getStatusBarHeight(activity), 0, 0);
			closeButton.setLayoutParams(layoutParams);
		}

		contentLayout = (RelativeLayout) view.findViewById(R.id.rl_content);
		menuItems[0] = (LinearLayout) view.findViewById(R.id.item_0);
		menuItems[1] = (LinearLayout) view.findViewById(R.id.item_1);
		menuItems[2] = (LinearLayout) view.findViewById(R.id.item_2);
		menuItems[3] = (LinearLayout) view.findViewById(R.id.item_3);
		menuItems[4] = (LinearLayout) view.findViewById(R.id.item_4);
		menuItems[5] = (LinearLayout) view.findViewById(R.id.item_5);
		menuItems[6] = (LinearLayout) view.findViewById(R.id.ll_pub_notice);
		AppUtils.setShapeBackground(menuItems[6], 0, 0, 0, activity.getResources().getColor(R.color.color_82cc51), activity
				.getResources().getColor(R.color.color_82cc51), AppUtils.dip2px(activity, 22.5f));
		menuItems[6].setOnClickListener(this);
		menuItems[6].setVisibility(View.INVISIBLE);

		// Stops before the last index, because item 6 was set up above and has no icon or title
		// slot.
		for (int index = 0; index < menuItems.length - 1; index++) {
			menuItems[index].setOnClickListener(this);
			menuItems[index].setVisibility(View.INVISIBLE);

			itemIcons[index] = (ImageView) menuItems[index].findViewById(R.id.iv);
			itemTitles[index] = (TextView) menuItems[index].findViewById(R.id.tv_title);
			itemIcons[index].setImageResource(itemIconResIds[index]);
			itemTitles[index].setText(activity.getString(itemTitleResIds[index]));
		}

		// Everything starts hidden; show() makes the content and background visible before the
		// staggered item animations.
		contentLayout.setVisibility(View.GONE);

		backgroundView = (ImageView) view.findViewById(R.id.iv_bg);
		backgroundView.setOnClickListener(this);
		backgroundView.setVisibility(View.GONE);
	}

	private void initAnimations() {
		if (rotateOpenAnimation == null) {
			rotateOpenAnimation = createRotateAnimation(false);
		}

		if (rotateCloseAnimation == null) {
			rotateCloseAnimation = createRotateAnimation(true);
		}

		if (fadeInAnimation == null) {
			fadeInAnimation = createFadeAnimation(false, null);
		}

		if (fadeOutAnimation == null) {
			fadeOutAnimation = createFadeAnimation(true, resetListener);
		}

		if (itemShowAnimation == null) {
			itemShowAnimation = buildScaleAlphaAnimation(300, true);
		}

		if (itemHideAnimation == null) {
			itemHideAnimation = buildScaleAlphaAnimation(300, false);
		}

		for (int i = 0; i < menuItems.length; i++) {
			showItemAnimations[i] = new AnimationSet(true);
			hideItemAnimations[i] = new AnimationSet(true);
		}
	}

	public void setDate(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	/**
	 * Fades the background in and starts the item chain in AddMenuHandler at index 0. Ignored
	 * while a transition runs. isOpen becomes true only when the last item's animation ends.
	 */
	private void show() {
		if (!isAnimating) {
			if (onShowListener != null) {
				onShowListener.onShow();
			}

			isAnimating = true;
			contentLayout.setVisibility(View.VISIBLE);
			backgroundView.setVisibility(View.VISIBLE);
			backgroundView.startAnimation(fadeInAnimation);
			Message msg = handler.obtainMessage();
			msg.what = 1;
			msg.arg1 = 0;
			handler.sendMessage(msg);
			showCloseButton();
		}
	}

	/**
	 * Starts the reverse chain from the last item, index 6. Does nothing unless the menu is fully
	 * open and idle, so a tap during opening is dropped.
	 */
	private void hide() {
		if (isOpen && !isAnimating) {
			isAnimating = true;
			Message msg = handler.obtainMessage();
			msg.what = 2;
			msg.arg1 = menuItems.length - 1;
			handler.sendMessage(msg);

			hideCloseButton();
		}
	}

	// 判断菜单是否处于打开或动画状态，已打开时收起
	public boolean isActive() {
		// True during any transition too, but hide() is called only when fully open; while opening
		// or closing the caller just gets true.
		boolean active = (isAnimating || isOpen);
		if (active && isOpen) {
			hide();
		}
		return active;
	}

	/**
	 * Click feedback: the tapped item grows to twice its size while fading, and every other item
	 * shrinks to nothing. isAnimating stays true until the background fade started by
	 * HideAfterClickListener ends.
	 */
	private void animateItemSelection(View v) {
		isAnimating = true;
		// 在点击后需要显示隐藏动画
		Animation ani2 = createScaleAlphaAnimation(true, 300);
		ani2.setAnimationListener(new HideAfterClickListener(this));
		v.startAnimation(ani2);
		for (int ii = 0; ii <= 6; ii++) {
			if (menuItems[ii] != v) {
				Animation ani3 = createScaleAlphaAnimation(false, 300);
				menuItems[ii].startAnimation(ani3);
			}
		}
	}

	/**
	 * Takes its arguments in the reverse order of buildScaleAlphaAnimation.
	 */
	private Animation createScaleAlphaAnimation(boolean isHiding, long time) {
		return buildScaleAlphaAnimation(time, isHiding);
	}

	/**
	 * isHiding true scales to 2x, false scales to 0, and both fade from opaque to transparent
	 * around the view centre. Fill-after keeps the item at its transparent end state until
	 * clearAnimation.
	 */
	private static Animation buildScaleAlphaAnimation(long time, boolean isHiding) {
		// 缩放动画效果
		AnimationSet set = new AnimationSet(true);
		Animation scaleAni = new ScaleAnimation(1, isHiding ? 2 : 0, 1, isHiding ? 2 : 0, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		set.addAnimation(scaleAni);
		Animation alphaAni = new AlphaAnimation(1, 0);
		set.addAnimation(alphaAni);
		set.setDuration(time);
		set.setInterpolator(new DecelerateInterpolator());
		set.setFillAfter(true);
		return set;
	}

	// 创建旋转动画
	private static Animation createRotateAnimation(boolean isClose) {
		// isClose turns from 135 to 0 degrees, otherwise from 0 to 135, around the view centre.
		Animation ani = new RotateAnimation(isClose ? 135 : 0, isClose ? 0 : 135, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		ani.setStartOffset(0);
		ani.setDuration(200);
		ani.setInterpolator(new DecelerateInterpolator());
		ani.setFillAfter(true);
		return ani;
	}

	// 创建淡入动画与淡出动画
	private static Animation createFadeAnimation(boolean isClose, Animation.AnimationListener listener) {

		// The fade-out (isClose) goes from 1 to 0; the listener, if any, runs when it ends.
		Animation ani = new AlphaAnimation(isClose ? 1 : 0, isClose ? 0 : 1);
		ani.setDuration(200);
		ani.setInterpolator(new DecelerateInterpolator());
		ani.setAnimationListener(listener);

		return ani;
	}

	public void toggleMenu() {
		// Offsets are measured once, while firstRowOffset is still 0, and the sets are filled
		// once. Refilling would add a second copy of each animation to the same set.
		if (firstRowOffset == 0) {
			// Distance from an item's top to the screen bottom. For example, screenHeight 1920
			// with item 0 at y 800 gives 1120, so the item starts its show animation at the bottom
			// edge.
			firstRowOffset = AppConstants.screenHeight - (getScreenLocation(menuItems[0]))[1];
			secondRowOffset = AppConstants.screenHeight - (getScreenLocation(menuItems[3]))[1];
			for (int i = 0; i < menuItems.length; i++) {
				AlphaAnimation alphaAni = new AlphaAnimation(0, 1);
				ScaleAnimation scaleAni = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				float fromY = 0;
				// Items 0 to 2 use the first row's offset; 3 to 5 and the notice button at 6 use
				// the second row's.
				if (i < 3) {
					fromY = firstRowOffset;
				} else {
					fromY = secondRowOffset;
				}
				// Overshoot lets items land slightly past their place before settling.
				Interpolator interpolator = new OvershootInterpolator(1.0f);
				TranslateAnimation transAni = new TranslateAnimation(0, 0, fromY, 0);

				showItemAnimations[i].addAnimation(scaleAni);
				showItemAnimations[i].addAnimation(alphaAni);
				showItemAnimations[i].addAnimation(transAni);
				showItemAnimations[i].setDuration(300);
				showItemAnimations[i].setInterpolator(interpolator);
				showItemAnimations[i].setFillAfter(true);

				AlphaAnimation alphaAni2 = new AlphaAnimation(1, 0);
				ScaleAnimation scaleAni2 = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				float toY = 0;
				if (i < 3) {
					toY = firstRowOffset;
				} else {
					toY = secondRowOffset;
				}
				// Anticipate pulls items back a little before they slide down.
				Interpolator interpolator2 = new AnticipateInterpolator(1.0f);
				TranslateAnimation transAni2 = new TranslateAnimation(0, 0, 0, toY);

				hideItemAnimations[i].addAnimation(scaleAni2);
				hideItemAnimations[i].addAnimation(alphaAni2);
				hideItemAnimations[i].addAnimation(transAni2);
				hideItemAnimations[i].setInterpolator(interpolator2);
				hideItemAnimations[i].setDuration(300);
				hideItemAnimations[i].setFillAfter(true);
			}
		}
		if (isOpen) {
			hide();
		} else {
			show();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == backgroundView) {
			hide();
			UmengStats.homeStart(activity, "ugcAdd", "cancel");
		} else {
			animateItemSelection(v);
			// The launch runs after 200 ms, before the 300 ms click animation finishes.
			handler.postDelayed(new ItemClickRunnable(this, v), 200);
		}
	}

	// 获取指定控件在屏幕中的坐标
	private int[] getScreenLocation(View v) {
		int[] array = new int[2];
		v.getLocationOnScreen(array);
		return array;
	}

	public interface OnShowListener {
		public void onShow();
	}

	public void setOnShowListener(OnShowListener listener) {
		this.onShowListener = listener;
	}

	// 分类 0笔记 1日程 2待办 3节日 4生活 5闹钟
	public void launchAddActivity(int flag, int cat_id, int year, int month, int date) {
		// Any value below -2 is turned into -1; -1 and -2 both mean no category extra.
		if (cat_id < -2) {
			cat_id = -1;
		}

		// A flag outside 0 to 5 starts nothing.
		if (flag == 0) {
			Intent intent = new Intent(activity, AddRichNoteActivity.class);
			// Whether date extras are sent depends on the day stored by setDate, but the values
			// sent are the arguments.
			if (day != 0) {
				intent.putExtra("year", year);
				intent.putExtra("month", month);
				intent.putExtra("date", date);
			}
			if (cat_id != -1 && cat_id != -2) {
				intent.putExtra("catId", cat_id);
			}

			activity.startActivity(intent);
		} else if (flag == 1) {
			Intent intent = new Intent(activity, AddRecordActivity.class);
			// Schedule entries open the record screen with type_first.
			intent.putExtra("type", type_first);
			if (day != 0) {
				intent.putExtra("year", year);
				intent.putExtra("month", month);
				intent.putExtra("date", date);
			}
			if (cat_id != -1 && cat_id != -2) {
				intent.putExtra("catId", cat_id);
			}
			activity.startActivity(intent);
		} else if (flag == 2) {
			Intent intent = new Intent(activity, TodoEditActivity.class);
			if (day != 0) {
				intent.putExtra("year", year);
				intent.putExtra("month", month);
				intent.putExtra("date", date);
			}
			activity.startActivity(intent);
		} else if (flag == 3) {
			Intent intent = new Intent(activity, AddFestivalActivity.class);
			if (day != 0) {
				intent.putExtra("year", year);
				intent.putExtra("month", month);
				intent.putExtra("date", date);
			}
			activity.startActivity(intent);
		} else if (flag == 4) {
			Intent intent = new Intent(activity, LifePublishActivity.class);
			activity.startActivity(intent);
		} else if (flag == 5) {
			Intent intent = new Intent(activity, AlarmSettingActivity.class);
			activity.startActivity(intent);
		}
	}

	private void showCloseButton() {
		if (closeButton != null) {
			closeButton.setVisibility(View.VISIBLE);
			RotateAnimation rotateAnimation = new RotateAnimation(0, 135, Animation.RELATIVE_TO_SELF, .5f,
					Animation.RELATIVE_TO_SELF, .5f);
			rotateAnimation.setDuration(300);
			// Fill-after keeps the button at 135 degrees while the menu is open; hideCloseButton
			// turns it back from there.
			rotateAnimation.setFillAfter(true);
			closeButton.startAnimation(rotateAnimation);
		}
	}

	private void hideCloseButton() {
		if (closeButton != null) {
			RotateAnimation rotateAnimation = new RotateAnimation(135, 0, Animation.RELATIVE_TO_SELF, .5f,
					Animation.RELATIVE_TO_SELF, .5f);
			rotateAnimation.setDuration(300);
			rotateAnimation.setFillAfter(true);
			closeButton.startAnimation(rotateAnimation);
		}
	}

	public interface OnHideListener {
		public void onHide();

	}

	public void setOnHideListener(OnHideListener listener) {
		this.onHideListener = listener;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}
}
