package cn.ralvitor.ecalendar.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Horizontal pager over three reused pages: previous, now and next. Swiping left (or showNext)
 * moves to the next page, swiping right (or showPrevious) to the previous one. After a move the
 * pages rotate, so the page that fell off the far side becomes the new neighbour on the other
 * side, and the listener hears onPageChanged(true for next, false for previous) to refill it.
 */
public class MyFlowViewHorizontal extends ViewGroup {

	public interface FlowListener {
		void onPageChanged(boolean isNext);
	}

	private View[] pages = new View[3];
	private FlowListener listener;
	private boolean useAnimation = true;
	private boolean canLeftFlip = true;
	private boolean canRightFlip = true;
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private int touchSlop;
	private int minFlingVelocity;
	private float downX, downY, lastX;
	private boolean dragging = false;
	// 1: moving to next, -1: moving to previous, 0: settling back
	private int pendingMove = 0;

	public MyFlowViewHorizontal(Context context) {
		this(context, null);
	}

	public MyFlowViewHorizontal(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = config.getScaledTouchSlop();
		minFlingVelocity = config.getScaledMinimumFlingVelocity() * 4;
	}

	public void setMyFlowViewHorizontalListener(FlowListener listener) {
		this.listener = listener;
	}

	/**
	 * Sets the three pages in the order previous, now, next.
	 */
	public void setViews(View preView, View nowView, View nextView) {
		removeAllViews();
		pages[0] = preView;
		pages[1] = nowView;
		pages[2] = nextView;
		// each page fills the pager, so a month grid gets the height it divides into rows
		addView(preView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(nowView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(nextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		scrollTo(0, 0);
		requestLayout();
	}

	public void setPages(View preView, View nowView, View nextView) {
		setViews(preView, nowView, nextView);
	}

	/** True once the three pages are set. */
	public boolean isInitialized() {
		return pages[0] != null && pages[1] != null && pages[2] != null;
	}

	public boolean isReady() {
		return isInitialized();
	}

	public boolean hasViews() {
		return isInitialized();
	}

	public View getPreView() {
		return pages[0];
	}

	public View getNowSelectView() {
		return pages[1];
	}

	public View getNextView() {
		return pages[2];
	}

	/** When off, a page change jumps at once instead of sliding. */
	public void setIsUseAnimationWhenScroll(boolean useAnimation) {
		this.useAnimation = useAnimation;
	}

	/** Left flip: a swipe to the left, towards the next page. */
	public void setIsCanLeftFlip(boolean can) {
		this.canLeftFlip = can;
	}

	/** Right flip: a swipe to the right, towards the previous page. */
	public void setIsCanRightFlip(boolean can) {
		this.canRightFlip = can;
	}

	public void refreshFlipState(boolean canLeft, boolean canRight) {
		setIsCanLeftFlip(canLeft);
		setIsCanRightFlip(canRight);
	}

	public void showNext() {
		if (isInitialized() && scroller.isFinished()) {
			moveTo(1);
		}
	}

	public void showPrevious() {
		if (isInitialized() && scroller.isFinished()) {
			moveTo(-1);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, 0, lp == null ? LayoutParams.MATCH_PARENT : lp.height);
			child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), childHeightSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < 3; i++) {
			if (pages[i] != null) {
				int left = (i - 1) * width;
				pages[i].layout(left, 0, left + width, pages[i].getMeasuredHeight());
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isInitialized()) {
			return false;
		}
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			downY = ev.getY();
			dragging = !scroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - downX);
			float dy = Math.abs(ev.getY() - downY);
			if (dx > touchSlop && dx > dy) {
				dragging = true;
				lastX = ev.getX();
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isInitialized()) {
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
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
				dragging = true;
			}
			if (dragging) {
				int scrollX = getScrollX() + (int) (lastX - ev.getX());
				// A blocked side can't be dragged into.
				if (!canLeftFlip && scrollX > 0) {
					scrollX = 0;
				}
				if (!canRightFlip && scrollX < 0) {
					scrollX = 0;
				}
				int width = getWidth();
				scrollTo(Math.max(-width, Math.min(width, scrollX)), 0);
				lastX = ev.getX();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				velocityTracker.computeCurrentVelocity(1000);
				float vx = velocityTracker.getXVelocity();
				int scrollX = getScrollX();
				int width = getWidth();
				if (canLeftFlip && (scrollX > width / 3 || (vx < -minFlingVelocity && scrollX > 0))) {
					moveTo(1);
				} else if (canRightFlip && (scrollX < -width / 3 || (vx > minFlingVelocity && scrollX < 0))) {
					moveTo(-1);
				} else {
					pendingMove = 0;
					scroller.startScroll(scrollX, 0, -scrollX, 0, 200);
					invalidate();
				}
			}
			dragging = false;
			velocityTracker.recycle();
			velocityTracker = null;
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private void moveTo(int direction) {
		pendingMove = direction;
		int target = direction * getWidth();
		if (useAnimation && getWidth() > 0) {
			scroller.startScroll(getScrollX(), 0, target - getScrollX(), 0, 300);
			invalidate();
		} else {
			scroller.abortAnimation();
			finishMove();
		}
	}

	/**
	 * Rotates the pages so the one scrolled to is "now", puts the scroll back to the middle and
	 * tells the listener.
	 */
	private void finishMove() {
		int direction = pendingMove;
		pendingMove = 0;
		if (direction == 1) {
			View oldPre = pages[0];
			pages[0] = pages[1];
			pages[1] = pages[2];
			pages[2] = oldPre;
		} else if (direction == -1) {
			View oldNext = pages[2];
			pages[2] = pages[1];
			pages[1] = pages[0];
			pages[0] = oldNext;
		}
		scrollTo(0, 0);
		requestLayout();
		// onLayout places the pages at once, so the new page shows before the next frame.
		onLayout(false, getLeft(), getTop(), getRight(), getBottom());
		if (direction != 0 && listener != null) {
			listener.onPageChanged(direction == 1);
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			if (scroller.isFinished() && pendingMove != 0) {
				finishMove();
			}
			postInvalidate();
		}
	}
}
