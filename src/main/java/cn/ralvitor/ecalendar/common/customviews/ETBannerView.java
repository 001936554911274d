package cn.ralvitor.ecalendar.common.customviews;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Scroller;

import cn.ralvitor.ecalendar.manager.ETNetworkImageView;

/**
 * Banner of pages side by side: pictures loaded from urls (setADContent) or views built by the
 * caller (setADCustomView). It can be swiped and turns by itself every interval ms while auto
 * scroll runs; after the last page it starts again at the first. The listener hears each page that
 * becomes current and each tap on a page.
 */
public class ETBannerView extends ViewGroup {

	/**
	 * onPageSelected is called for each page that becomes current, onItemClick for a tap on a page.
	 */
	public interface BannerPageChangeListener {
		void onPageSelected(int position);

		default void onItemClick(int position) {
		}

		default void onItemExposure(int position) {
		}

		default void onIndicatorVisibilityChanged(boolean isInvisible) {
		}
	}

	BannerPageChangeListener listener;
	Handler handler = new BannerHandler(this);
	int currentIndex = 0;
	int itemCount = 0;
	/** Set while auto scroll is stopped; BannerAutoScrollTask then stops reposting itself. */
	boolean isStopped = true;
	long interval = 5000L;

	private BannerAutoScrollTask autoScrollTask = new BannerAutoScrollTask(this);
	private ViewGroup parentView;
	private ViewGroup parentList;
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private int touchSlop;
	private int minFlingVelocity;
	private float downX, downY, lastX;
	private boolean dragging = false;

	public ETBannerView(Context context) {
		this(context, null);
	}

	public ETBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
	}

	public void setADLongTime(long time) {
		interval = time;
	}

	public void setIndicatorListener(BannerPageChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * The views around the banner (a pager, a list or a scroll view) that must not take over a
	 * sideways drag; either may be null.
	 */
	public void setParentViews(ViewGroup parent, ViewGroup list) {
		parentView = parent;
		parentList = list;
	}

	public void attachToList(ViewGroup parent, ViewGroup list) {
		setParentViews(parent, list);
	}

	public void bindScroll(ViewGroup parent, ViewGroup list) {
		setParentViews(parent, list);
	}

	public void attachTo(ViewGroup parent, ViewGroup list) {
		setParentViews(parent, list);
	}

	public void attachScrollView(ViewGroup parent, ViewGroup list) {
		setParentViews(parent, list);
	}

	/** One picture page per url. */
	public void setADContent(String[] urls) {
		View[] pages = new View[urls.length];
		for (int i = 0; i < urls.length; i++) {
			ETNetworkImageView image = new ETNetworkImageView(getContext());
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			image.loadImage(urls[i], -1);
			pages[i] = image;
		}
		setADCustomView(pages);
	}

	/** Shows the views as the pages, from the first, and starts the auto scroll. */
	public void setADCustomView(View[] views) {
		stopAutoScroll();
		removeAllViews();
		for (View view : views) {
			addView(view);
		}
		itemCount = views.length;
		currentIndex = 0;
		scroller.forceFinished(true);
		scrollTo(0, 0);
		if (itemCount > 0) {
			notifyPage(0);
		}
		startAutoScroll();
	}

	public int getmCurrentScreen() {
		return currentIndex;
	}

	/** Scrolls to the page; going back to an earlier page by the auto scroll jumps without sliding. */
	public void setCurrentItem(int index) {
		if (itemCount == 0) {
			return;
		}
		index = Math.max(0, Math.min(index, itemCount - 1));
		int width = getWidth();
		if (width > 0) {
			int targetX = index * width;
			if (index < currentIndex && !dragging && index == 0) {
				scroller.forceFinished(true);
				scrollTo(targetX, 0);
			} else {
				scroller.startScroll(getScrollX(), 0, targetX - getScrollX(), 0, 400);
			}
			invalidate();
		}
		if (index != currentIndex) {
			currentIndex = index;
			notifyPage(index);
		}
	}

	private void notifyPage(int index) {
		if (listener != null) {
			listener.onPageSelected(index);
		}
		handler.obtainMessage(4, 0, index).sendToTarget();
	}

	public void startAutoScroll() {
		handler.removeCallbacks(autoScrollTask);
		if (itemCount > 1) {
			isStopped = false;
			handler.postDelayed(autoScrollTask, interval);
		} else {
			isStopped = true;
		}
	}

	public void stopAutoScroll() {
		isStopped = true;
		handler.removeCallbacks(autoScrollTask);
	}

	public void startAutoPlay() {
		startAutoScroll();
	}

	public void stopAutoPlay() {
		stopAutoScroll();
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(autoScrollTask);
		super.onDetachedFromWindow();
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
			getChildAt(i).layout(i * width, 0, (i + 1) * width, height);
		}
		if (changed && scroller.isFinished()) {
			scrollTo(currentIndex * width, 0);
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			downY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - downX);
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
		if (itemCount == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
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
				int maxX = (itemCount - 1) * getWidth();
				scrollTo(Math.max(0, Math.min(getScrollX() + (int) (lastX - ev.getX()), maxX)), 0);
			}
			lastX = ev.getX();
			return true;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				velocityTracker.computeCurrentVelocity(1000);
				float velocity = velocityTracker.getXVelocity();
				int width = getWidth();
				int target = currentIndex;
				if (velocity > minFlingVelocity) {
					target = currentIndex - 1;
				} else if (velocity < -minFlingVelocity) {
					target = currentIndex + 1;
				} else if (width > 0) {
					target = (getScrollX() + width / 2) / width;
				}
				setCurrentItem(target);
				// A drag that ends on the same page still slides back into place.
				scroller.startScroll(getScrollX(), 0, currentIndex * width - getScrollX(), 0, 300);
				invalidate();
			} else {
				handler.obtainMessage(3, 0, currentIndex).sendToTarget();
			}
			endDrag();
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				scroller.startScroll(getScrollX(), 0, currentIndex * getWidth() - getScrollX(), 0, 300);
				invalidate();
			}
			endDrag();
			return true;
		}
		return true;
	}

	/** While the finger drags sideways the views around must not scroll, nor the pages turn by themselves. */
	private void startDrag() {
		dragging = true;
		handler.removeCallbacks(autoScrollTask);
		scroller.forceFinished(true);
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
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
		if (!isStopped) {
			startAutoScroll();
		}
	}
}
