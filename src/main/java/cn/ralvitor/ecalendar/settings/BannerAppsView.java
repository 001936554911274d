/*
 * Shows a row of full-size banner pages side by side and scrolls the view so one page fills it, by
 * a sideways drag, a fling or an automatic turn every interval milliseconds. Page n sits at x = n
 * × width, so showing it means scrolling to n × width, animated by the Scroller and stepped in
 * computeScroll. Auto turning posts autoScroll on handler; startAutoScroll and stopAutoScroll set
 * paused and remove the pending post. indicatorListener hears page changes and taps directly,
 * while exposures and taps for adListener go to handler as messages.
 */
package cn.ralvitor.ecalendar.settings;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Scroller;

import cn.ralvitor.ecalendar.bean.AppInfo;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

/**
 * @类名：BannerAppsView
 * @功能描述：应用推荐顶部的轮播图，一页一张 BannerAdView，可左右滑动，也按 interval 自动翻页
 */
public class BannerAppsView extends ViewGroup {

	/** Page changes and taps on a page. */
	public interface BannerListener {
		void onPageSelected(int position);

		void onItemClick(int position);
	}

	/** Reports of a page shown (message 3) or tapped (message 4), with the page in arg2. */
	public interface AdListener {
		void onAdExposed(int position);

		void onAdClicked(int position);
	}

	AdListener adListener;
	Handler handler = new BannerHandler(this);
	/**
	 * Index of the page the view is heading to; it changes as soon as showPage runs, not when the
	 * animation ends.
	 */
	int currentIndex = 0;
	int pageCount = 0;
	/** Set while auto scroll is stopped; BannerAutoScrollRunnable then stops reposting itself. */
	boolean paused = true;
	/**
	 * Auto-turn delay in milliseconds, changed by setADLongTime; a new value applies from the next
	 * post.
	 */
	long interval = 5000L;

	private BannerListener indicatorListener;
	private ViewGroup parentView;
	private ListView parentList;
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private final BannerAutoScrollRunnable autoScroll = new BannerAutoScrollRunnable(this);
	private int touchSlop;
	private int minFlingVelocity;
	private float downX;
	private float downY;
	private float lastX;
	private boolean dragging = false;

	public BannerAppsView(Context context) {
		super(context);
	}

	public BannerAppsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Must run before the first setData.
	 */
	public void init() {
		scroller = new Scroller(getContext());
		ViewConfiguration configuration = ViewConfiguration.get(getContext());
		touchSlop = configuration.getScaledTouchSlop();
		// Four times the system minimum, so only a brisk swipe counts as a fling; slower releases
		// snap to the nearest page.
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
	}

	public void setADLongTime(long time) {
		interval = time;
	}

	/**
	 * The views around the banner that must not take over a sideways drag.
	 */
	public void setParentViews(ViewGroup parent, ListView listView) {
		parentView = parent;
		parentList = listView;
	}

	public void setIndicatorListener(BannerListener listener) {
		indicatorListener = listener;
	}

	/**
	 * One page per item, its banner picture loaded through executor; shows the first page and
	 * starts the auto scroll when there is more than one.
	 */
	public void setData(ArrayList<AppInfo> items, ExecutorService executor) {
		// Stopped first so no pending turn fires while the old pages are being replaced.
		stopAutoScroll();
		removeAllViews();
		for (int i = 0; i < items.size(); i++) {
			BannerAdView page = new BannerAdView(getContext());
			page.initViews();
			AppInfo item = items.get(i);
			// An empty banner falls back to the app icon.
			page.loadImage(item.banner.length() > 0 ? item.banner : item.icon, executor);
			addView(page);
		}
		pageCount = items.size();
		currentIndex = 0;
		if (scroller != null) {
			scroller.forceFinished(true);
		}
		// The view returns to the first page without animation.
		scrollTo(0, 0);
		if (pageCount > 0 && indicatorListener != null) {
			indicatorListener.onPageSelected(0);
		}
		startAutoScroll();
	}

	/**
	 * Scrolls to page index; direction 1 comes from the right (the auto scroll), -1 from the
	 * left. Wrapping from the last page to the first jumps back without animation.
	 */
	public void showPage(int index, int direction) {
		if (pageCount == 0) {
			return;
		}
		// Out-of-range indexes are clamped: with 3 pages, 3 becomes 2 and -1 becomes 0.
		index = Math.max(0, Math.min(index, pageCount - 1));
		int width = getWidth();
		// Before layout the width is 0 and no scroll happens, but currentIndex still moves, and
		// onLayout then places the view on it once the size is known.
		if (width > 0) {
			int targetX = index * width;
			// Moving forward to a lower index is the wrap from the last page to the first, as from
			// page 2 of 3 to page 0.
			if (direction > 0 && index < currentIndex) {
				scroller.forceFinished(true);
				scrollTo(targetX, 0);
			} else {
				scroller.startScroll(getScrollX(), 0, targetX - getScrollX(), 0, 400);
			}
			invalidate();
		}
		if (index != currentIndex) {
			currentIndex = index;
			if (indicatorListener != null) {
				indicatorListener.onPageSelected(index);
			}
		}
		// When adListener is set, an exposure goes out on every call that has pages, even if the
		// page did not change.
		if (adListener != null) {
			handler.obtainMessage(3, 0, index).sendToTarget();
		}
	}

	public void startAutoScroll() {
		// Removing first keeps at most one pending turn, however often this is called.
		handler.removeCallbacks(autoScroll);
		if (pageCount > 1) {
			paused = false;
			handler.postDelayed(autoScroll, interval);
		} else {
			paused = true;
		}
	}

	public void stopAutoScroll() {
		paused = true;
		handler.removeCallbacks(autoScroll);
	}

	public void resume() {
		startAutoScroll();
	}

	public void pause() {
		stopAutoScroll();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidth, childHeight);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			// With width 1080, page 2 spans x 2160 to 3240.
			getChildAt(i).layout(i * width, 0, (i + 1) * width, height);
		}
		// Keeps the current page in view after a size change, unless an animation is still moving
		// the view.
		if (changed && scroller != null && scroller.isFinished()) {
			scrollTo(currentIndex * width, 0);
		}
	}

	@Override
	public void computeScroll() {
		// Each frame moves one step along the running animation and asks for another frame until
		// it ends.
		if (scroller != null && scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = lastX = ev.getX();
				downY = ev.getY();
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = Math.abs(ev.getX() - downX);
				// Only a move wider than the touch slop and more sideways than vertical is taken,
				// so vertical scrolls still reach the list around; returning true sends the rest
				// of the gesture to onTouchEvent.
				if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
					startDrag();
					lastX = ev.getX();
					return true;
				}
				break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (pageCount == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = lastX = ev.getX();
				downY = ev.getY();
				dragging = false;
				return true;
			case MotionEvent.ACTION_MOVE:
				if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
					startDrag();
				}
				if (dragging) {
					// A finger moving left gives a positive delta and scrolls towards later pages;
					// the result is held between the first and last page.
					int delta = (int) (lastX - ev.getX());
					int maxX = (pageCount - 1) * getWidth();
					int newX = Math.max(0, Math.min(getScrollX() + delta, maxX));
					scrollTo(newX, 0);
				}
				lastX = ev.getX();
				return true;
			case MotionEvent.ACTION_UP:
				if (dragging) {
					velocityTracker.computeCurrentVelocity(1000);
					float velocity = velocityTracker.getXVelocity();
					int width = getWidth();
					int target = currentIndex;
					// Velocity is in pixels per second and positive when the finger moves right,
					// so a fast right swipe goes back one page.
					if (velocity > minFlingVelocity) {
						target = currentIndex - 1;
					} else if (velocity < -minFlingVelocity) {
						target = currentIndex + 1;
					} else if (width > 0) {
						// Otherwise the nearest page wins: width 1000 and scroll 1600 give (1600 +
						// 500) / 1000 = 2.
						target = (getScrollX() + width / 2) / width;
					}
					// A lower target is animated from the left; showPage clamps -1 or pageCount to
					// the ends.
					showPage(target, target < currentIndex ? -1 : 1);
				} else {
					// An up without a drag counts as a tap on the current page.
					onPageTapped();
				}
				endDrag();
				return true;
			case MotionEvent.ACTION_CANCEL:
				if (dragging) {
					showPage(currentIndex, 0);
				}
				endDrag();
				return true;
		}
		return true;
	}

	private void onPageTapped() {
		if (indicatorListener != null) {
			indicatorListener.onItemClick(currentIndex);
		}
		if (adListener != null) {
			handler.obtainMessage(4, 0, currentIndex).sendToTarget();
		}
	}

	/** While the finger drags sideways the list around must not scroll, nor the pages turn by themselves. */
	private void startDrag() {
		dragging = true;
		handler.removeCallbacks(autoScroll);
		if (scroller != null) {
			scroller.forceFinished(true);
		}
		getParent().requestDisallowInterceptTouchEvent(true);
		if (parentView != null) {
			parentView.requestDisallowInterceptTouchEvent(true);
		}
		if (parentList != null) {
			parentList.requestDisallowInterceptTouchEvent(true);
		}
	}

	private void endDrag() {
		dragging = false;
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
		// startDrag only removed the post and left paused false, so auto turning resumes after the
		// drag unless it had been stopped.
		if (!paused) {
			startAutoScroll();
		}
	}
}
