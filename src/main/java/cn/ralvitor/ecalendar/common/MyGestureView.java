package cn.ralvitor.ecalendar.common;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * Wraps a screen's content so that a swipe to the right closes the screen. The swipe must start
 * within the left 1/scale of the width (scale 1: anywhere). Dragged past a third of the width, or
 * flung to the right, the content slides out and the listener hears VIEWCLOSED; otherwise it
 * slides back and the listener hears VIEWSCROLLCANCEL.
 */
public class MyGestureView extends FrameLayout {

	public enum ScrollState {
		VIEWSTARTSCROLL, VIEWSCROLLCANCEL, VIEWCLOSED
	}

	public interface OnScrollStateListener {
		void onScrollStateChanged(ScrollState state);
	}

	private OnScrollStateListener listener;
	private boolean gestureEnable = true;
	private int scale = 1;
	private int touchSlop;
	private int minFlingVelocity;
	private float downX, downY, lastX;
	private boolean tracking = false;
	private boolean dragging = false;
	private boolean closing = false;
	private VelocityTracker velocityTracker;
	private Scroller scroller;

	public MyGestureView(Context context) {
		super(context);
		ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = config.getScaledTouchSlop();
		minFlingVelocity = config.getScaledMinimumFlingVelocity() * 4;
		scroller = new Scroller(context);
	}

	public void setMyGestureViewChanged(OnScrollStateListener listener) {
		this.listener = listener;
	}

	/** The swipe may start within width / scale of the left edge; values below 1 count as 1. */
	public void setAsGestureViewScale(int scale) {
		this.scale = scale < 1 ? 1 : scale;
	}

	public void setGestureViewEnable(boolean enable) {
		this.gestureEnable = enable;
	}

	private void notifyState(ScrollState state) {
		if (listener != null) {
			listener.onScrollStateChanged(state);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!gestureEnable || closing) {
			return super.onInterceptTouchEvent(ev);
		}
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			downY = ev.getY();
			tracking = downX <= getWidth() / scale;
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (tracking && !dragging) {
				float dx = ev.getX() - downX;
				float dy = Math.abs(ev.getY() - downY);
				if (dx > touchSlop && dx > dy * 2) {
					startDrag(ev);
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			tracking = false;
			break;
		}
		return dragging;
	}

	private void startDrag(MotionEvent ev) {
		dragging = true;
		lastX = ev.getX();
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		notifyState(ScrollState.VIEWSTARTSCROLL);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!gestureEnable || closing) {
			return super.onTouchEvent(ev);
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// Reached when no child takes the touch: the swipe can start on the view itself.
			downX = lastX = ev.getX();
			downY = ev.getY();
			tracking = downX <= getWidth() / scale;
			dragging = false;
			return tracking;
		case MotionEvent.ACTION_MOVE:
			if (!dragging) {
				float dx = ev.getX() - downX;
				if (tracking && dx > touchSlop && dx > Math.abs(ev.getY() - downY) * 2) {
					startDrag(ev);
				}
				return tracking;
			}
			int newScroll = getScrollX() - (int) (ev.getX() - lastX);
			// The content only moves right of its resting place.
			scrollTo(Math.min(0, newScroll), 0);
			lastX = ev.getX();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				velocityTracker.computeCurrentVelocity(1000);
				float vx = velocityTracker.getXVelocity();
				int offset = -getScrollX();
				if (ev.getAction() == MotionEvent.ACTION_UP && (offset > getWidth() / 3 || vx > minFlingVelocity)) {
					closing = true;
					scroller.startScroll(getScrollX(), 0, -(getWidth() - offset), 0, 250);
				} else {
					scroller.startScroll(getScrollX(), 0, offset, 0, 250);
					notifyState(ScrollState.VIEWSCROLLCANCEL);
				}
				invalidate();
			}
			dragging = false;
			tracking = false;
			velocityTracker.recycle();
			velocityTracker = null;
			return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		} else if (closing) {
			closing = false;
			notifyState(ScrollState.VIEWCLOSED);
		}
	}
}
