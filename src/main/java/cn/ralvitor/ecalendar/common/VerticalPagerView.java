package cn.ralvitor.ecalendar.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import java.util.Calendar;

import cn.ralvitor.ecalendar.LifeDayListView;
import cn.ralvitor.ecalendar.MonthPagerController;
import cn.ralvitor.ecalendar.manager.AppUtils;

/**
 * Two-screen vertical pager. Screen 0 shows the whole month view at scroll 0. Screen 1 scrolls up
 * by maxScrollY, so only collapsedHeight of the month stays visible above the day view.
 */
public class VerticalPagerView extends RelativeLayout {

	private PageChangeListener pageChangeListener;
	private Context context;
	private Scroller scroller;
	private int touchSlop; // Touch distance for drag judgment

	private float downX; // Mouse Click X
	private float downY; // Mouse Click Y

	// Full height of the month view; the number of rows per month is not fixed.
	int fullMonthHeight;
	private int currentMonthHeight;
	private int collapsedHeight = 0;
	private int dayTopOffset; // Drop distance from top of month page

	private int titleHeight;
	private int rowHeight;
	private int shadowHeight;

	private int viewWidth;
	private int viewHeight;

	private int maxScrollY; // Maximum offset distance
	private boolean firstLayout = true;
	private int currentScreen; // Current paging mode 0 means on month, 1 means on day

	private int scrollStartY = 0; // Offset distance of screen before scrolling

	private int measureMode = 0;
	private boolean animating = false;
	private boolean dragChecked = false; // Judging whether it is dragged
	private boolean dragging = false; // Is dragging now
	private boolean canScrollUp, canScrollDown; // Can slide up, down

	private MonthPagerController mainMonthView = null;
	private LifeDayListView mainDataListView = null;
	private View dayView = null;
	private WeekViewController flipWeekView = null;

	private int viewMode = 0; // 1: the month view fills the height above dayTopOffset

	private AppSettings settings;

	public VerticalPagerView(Context context) {
		this(context, null);
	}

	public VerticalPagerView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		scroller = new Scroller(context, new DecelerateInterpolator());

		// Restores the last screen. The first onLayout snaps to it once sizes are known.
		currentScreen = ECalendarPrefs.getInstance(this.context).getLastMonthScreen();
		if (currentScreen == 0)
			com.umeng.analytics.MobclickAgent.onEvent(this.context, "decision", "cal_month");
		else
			com.umeng.analytics.MobclickAgent.onEvent(this.context, "decision", "cal_day");
		touchSlop = 10;
		collapsedHeight = AppUtils.dipToPx(context, 70);
		dayTopOffset = AppUtils.dipToPx(context, 50);
		shadowHeight = AppUtils.dipToPx(context, 8);

		settings = AppSettings.getInstance(this.context);
		titleHeight = AppUtils.dipToPx(context, 26);
		rowHeight = AppUtils.dipToPx(context, 49);

		viewMode = settings.getWeatherState();

		computeMonthHeight();
	}

	/**
	 * Estimates the row count for the current month before any MonthPagerController is set.
	 */
	private void computeMonthHeight() {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.DAY_OF_MONTH, 1);
		int days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		int firstDay = cal.get(Calendar.DAY_OF_WEEK);

		// Display mode 0 starts weeks on Sunday, so the offset is DAY_OF_WEEK minus 1. Otherwise
		// weeks start on Monday and Sunday becomes offset 6.
		if (AppSettings.getInstance(context).getDisplayMode() == 0) {
			firstDay -= 1;
		} else {
			if (firstDay == Calendar.SUNDAY) {
				firstDay = 6;
			} else {
				firstDay -= 2;
			}
		}
		// Ceiling of (days + offset) / 7. Example: 31 days starting on Saturday in Sunday-first
		// mode gives 31 + 6 = 37, so 6 rows and a height of 26dp + 6 * 49dp.
		int rows = (days + firstDay) / 7 + ((days + firstDay) % 7 == 0 ? 0 : 1);

		fullMonthHeight = titleHeight + rowHeight * rows;
	}

	public void setMonthRows(int year, int month) {
		if (mainMonthView != null) {
			int rows = mainMonthView.getWeekCount(year, month);
			fullMonthHeight = titleHeight + rowHeight * rows;
			requestLayout();
			scrollToScreen(0);
		}
	}

	public void setMainMonthView(MonthPagerController mainMonthView) {
		this.mainMonthView = mainMonthView;
		if (this.mainMonthView != null) {
			int rows = this.mainMonthView.getWeekCount(this.mainMonthView.todayYear, this.mainMonthView.todayMonth);
			fullMonthHeight = titleHeight + rowHeight * rows;
			requestLayout();
		}
	}

	public void changeMonthRows(int year, int month) {
		if (mainMonthView != null) {
			int rows = mainMonthView.getWeekCount(year, month);
			int newHeight = titleHeight + rowHeight * rows;
			// Same height means nothing to relayout or animate.
			if (newHeight == fullMonthHeight) {
				return;
			}
			// On the day screen the new height applies at once, and the scroll is pinned to the
			// new maxScrollY so the collapsed strip stays in place. On the month screen the change
			// is animated over 200 ms from the old to the new height.
			if (currentScreen == 1) {
				fullMonthHeight = titleHeight + rowHeight * rows;
				if (viewMode != 1) {
					currentMonthHeight = fullMonthHeight;
				} else {
					currentMonthHeight = viewHeight - dayTopOffset;
				}
				maxScrollY = currentMonthHeight - collapsedHeight;
				applyScroll(0, maxScrollY);
				requestLayout();
			} else {
				animStartY = fullMonthHeight;
				animDeltaY = titleHeight + rowHeight * rows - animStartY;
				scrollAnimation.setDuration(200);
				startAnimation(scrollAnimation);
			}
		}
	}

	public void setMainDataListView(LifeDayListView mainDataListView) {
		this.mainDataListView = mainDataListView;
	}

	public void setFlipWeekView(WeekViewController flipWeekView) {
		this.flipWeekView = flipWeekView;
	}

	public void refreshViewMode() {
		viewMode = AppSettings.getInstance(context).getWeatherState();
		requestLayout();
		scrollToScreen(0);
	}
	
	/**
	 * maxScrollY must be recomputed here, after fullMonthHeight, viewMode or the view height
	 * change. Example: month 320dp minus collapsed 70dp gives 250dp.
	 */
	private void updateMeasuredSizes() {
		int height = getMeasuredHeight();
		if (viewHeight == 0 || viewWidth == 0 || viewHeight != height) {
			viewWidth = getMeasuredWidth();
			viewHeight = getMeasuredHeight();
		}
		if (viewMode != 1) {
			currentMonthHeight = fullMonthHeight;
		} else {
			currentMonthHeight = viewHeight - dayTopOffset;
		}

		maxScrollY = currentMonthHeight - collapsedHeight;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		updateMeasuredSizes();
		try {
			View monthView = findViewWithTag("month"); //Get a monthly view reference
			if (monthView != null) {
				monthView.layout(0, 0, viewWidth, currentMonthHeight);
			}

			dayView = findViewWithTag("day"); //Get Day View Reference
			if (dayView != null) {
				// At scroll maxScrollY this puts the day view's top at collapsedHeight and its
				// bottom at viewHeight. That matches the height given in onMeasure.
				dayView.layout(0, currentMonthHeight, viewWidth, currentMonthHeight - collapsedHeight + viewHeight);
			}

			View monthShadowView = findViewWithTag("monthShadow"); //Get the shadow below the month view
			if (monthShadowView != null) {
				monthShadowView.layout(0, currentMonthHeight, viewWidth, currentMonthHeight + shadowHeight);
			}

			// Jumps to the restored screen with zero duration, only once, after maxScrollY is
			// valid.
			if (firstLayout) {
				firstLayout = false;
				scrollToScreenWithDuration(currentScreen, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The height mode of the first measure pass is kept and reused for both children.
		if (measureMode == 0)
			measureMode = MeasureSpec.getMode(heightMeasureSpec);
		updateMeasuredSizes();

		try {
			View monthView = findViewWithTag("month"); // Get monthly controls
			if (monthView != null) {
				monthView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(currentMonthHeight, measureMode));
			}

			dayView = findViewWithTag("day"); //Get Day Controls
			if (dayView != null) {
				int heightSpec;
				heightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight() - collapsedHeight, measureMode);
				dayView.measure(widthMeasureSpec, heightSpec);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void onTouchDown(MotionEvent event) {
		downX = event.getX();
		downY = event.getY();
		updateScrollFlags(event.getY());
		dragChecked = false;
		dragging = false;
	}

	/**
	 * Check the start of dragging
	 * 
	 * @return true is drag
	 */
	public boolean checkDragStart(MotionEvent event) {
		// The decision is made once per gesture. Vertical travel over touchSlop (10px) is tested
		// first. Horizontal travel over touchSlop without vertical travel settles the gesture as
		// not a drag.
		boolean drag = false;
		float y = event.getY();
		float x = event.getX();
		if (!dragChecked) {
			int xDiff = (int) Math.abs(downX - x);
			int yDiff = (int) Math.abs(downY - y);
			if (yDiff > touchSlop) {
				int diff = (int) (downY - y);
				// A finger moving down needs canScrollUp, and a finger moving up needs
				// canScrollDown.
				if (diff < 0) {
					if (canScrollUp) {
						drag = true;
					}
				} else if (diff > 0) {
					if (canScrollDown) {
						drag = true;
					}
				}
				if (drag) {
					// Resets the origin so the drag does not jump by the slop distance already
					// travelled.
					downX = event.getX();
					downY = event.getY();
					scrollStartY = getNowScrollY();
					setScrollingCacheEnabled(true);
					dragging = true;
					if (pageChangeListener != null) {
						pageChangeListener.onPageScrollStarted(getCurScreen());
					}
				}
				dragChecked = true;
			} else if (xDiff > touchSlop) {
				dragChecked = true;
			}
		}
		return drag;
	}

	/**
	 * Check whether it is a drag event to be intercepted
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean intercept = false;
		// Nothing is intercepted while a snap animation is still running.
		if (scroller.isFinished()) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				onTouchDown(event);
				break;
			case MotionEvent.ACTION_MOVE:
				intercept = checkDragStart(event);
				break;

			default:
				break;
			}
		}
		return intercept;
	}

	/**
	 * When dragging, handle rolling
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		int action = event.getAction();
		float y = event.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			onTouchDown(event);
			break;

		case MotionEvent.ACTION_MOVE:
			checkDragStart(event);
			if (dragging) {
				int diff = (int) (y - downY);
				// Clamped to 0..maxScrollY so the drag never goes past either screen.
				int snapY = scrollStartY - diff;
				if (snapY < 0) {
					snapY = 0;
				} else if (snapY > maxScrollY) {
					snapY = maxScrollY;
				}
				applyScroll(0, snapY);
			}

			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (dragging) {
				int currScreen = currentScreen;
				int diff = (int) (y - downY);
				// A release more than 50px down selects month, more than 50px up selects day.
				// Anything shorter snaps back to the current screen.
				if (diff > 50) {
					currentScreen = 0;
				} else if (diff < -50) {
					currentScreen = 1;
				}
				snapToScreen(currentScreen, true, currScreen != currentScreen);
			}

			break;
		}
		return true;
	}

	/**
	 * Scroll to the given screen.
	 */
	private synchronized void snapToScreen(int whichScreen, boolean quick, boolean changed) {
		snapToScreenWithDuration(whichScreen, quick, changed, -1);
	}

	/**
	 * Ignored while a snap is already running. quick skips onPageScrollStarted because the drag
	 * already reported it. A changeTime of 0 or more overrides the computed duration.
	 */
	private synchronized void snapToScreenWithDuration(int whichScreen, boolean quick, boolean changed, int changeTime) {
		if (!animating) {
			if (!quick && pageChangeListener != null) {
				pageChangeListener.onPageScrollStarted(getCurScreen());
			}

			int y = 0;
			if (whichScreen == 0) {
				y = 0;
			} else if (whichScreen == 1) {
				y = maxScrollY;
			}
			int curY = getNowScrollY();
			setScrollingCacheEnabled(true);
			int delta = y - curY;
			// Duration scales with distance, so a full maxScrollY takes 350 ms and half of it
			// takes 175 ms. It is capped at 350, and anything under 80 becomes 100.
			float seconds = Math.abs(delta) / (float) (maxScrollY) * 350;
			currentScreen = whichScreen;
			if (changed && pageChangeListener != null) {
				pageChangeListener.onPageSelected(getCurScreen());
			}
			if (seconds > 350) {
				seconds = 350;
			}
			if (seconds < 80) {
				seconds = 100;
			}
			animating = true;
			if (changeTime < 0) {
				scroller.startScroll(0, curY, 0, delta, (int) (seconds));
			} else {
				scroller.startScroll(0, curY, 0, delta, changeTime);
			}
			invalidate();
		}
	}

	public void scrollToScreen(int whichScreen) {
		snapToScreen(whichScreen, false, currentScreen != whichScreen);
	}
	
	public void scrollToScreenWithDuration(int whichScreen, int changeTime) {
		snapToScreenWithDuration(whichScreen, false, currentScreen != whichScreen, changeTime);
	}

	public boolean isAnimating() {
		return animating;
	}

	public int getNowScrollY() {
		return getScrollY();
	}

	/**
	 * Animation drive loop
	 */
	@Override
	public void computeScroll() {
		// When the scroller ends, the next pass clears animating and fires onPageSettled.
		if (!scroller.isFinished()) {
			if (scroller.computeScrollOffset()) {
				applyScroll(scroller.getCurrX(), scroller.getCurrY());
				postInvalidate();
			}
		} else {
			if (animating) {
				onScrollFinished();
			}
		}
	}

	private void onScrollFinished() {
		animating = false;
		setScrollingCacheEnabled(false);
		if (pageChangeListener != null) {
			pageChangeListener.onPageSettled(currentScreen);
		}
	}
	
	private void applyScroll(int x, int y) {
		super.scrollTo(x, y);
		// percent is 1 at the month screen and 0 at maxScrollY. Example: y 125 of 250 gives 0.5.
		if (y <= maxScrollY) {
			float percent = 1f - (float) y / (float) maxScrollY;
			if (flipWeekView != null) {
				flipWeekView.applyScrollFraction(percent, y);
			}
		}
	}

	/**
	 * Update sliding mark
	 */
	private void updateScrollFlags(float currentY) {
		// The month screen allows both directions. The day screen cannot go further up, and it can
		// be dragged down only from the collapsed strip or when the list is at its top.
		if (currentScreen == 0) {
			canScrollUp = true;
			canScrollDown = true;
		}
		if (currentScreen == 1) {
			if (downY < collapsedHeight) {
				// Pressed in the collapsed month strip
				canScrollUp = true;
			} else {
				if (mainDataListView != null) {
					canScrollUp = mainDataListView.isAtTop();
				} else {
					canScrollUp = true;
				}
			}
			canScrollDown = false;
		}
	}

	int animStartY;
	int animDeltaY;
	private Animation scrollAnimation = new PagerScrollAnimation(this);

	/**
	 * Current screen: 0 month, 1 day
	 */
	public int getCurScreen() {
		return currentScreen;
	}

	/**
	 * Paging Listener Interface
	 *
	 */
	public interface PageChangeListener {
		void onPageSettled(int whichScreen);

		void onPageScrollStarted(int whichScreen);

		void onPageSelected(int whichScreen);
	}

	public void setOnPageChangeListener(PageChangeListener pageChangeListener) {
		this.pageChangeListener = pageChangeListener;
	}

	private void setScrollingCacheEnabled(boolean enabled) {
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View layout = getChildAt(i);
			// GONE children are skipped.
			if (layout.getVisibility() != View.GONE) {
				layout.setDrawingCacheEnabled(enabled);
			}
		}
	}

	public boolean isMonthScreen() {
		return getCurScreen() == 0;
	}
}
