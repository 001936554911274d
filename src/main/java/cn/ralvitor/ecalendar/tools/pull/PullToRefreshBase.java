/*
 * Adds pull-down refresh to a vertical LinearLayout. The header is measured once and hidden by a
 * negative top padding of its height, and dragging scrolls the layout to a negative scrollY to
 * reveal it. onInterceptTouchEvent takes over a gesture once it moves down by more than the touch
 * slop while isReadyForPull holds. onTouchEvent then moves the header through pullEvent and, on
 * release, either starts a refresh or scrolls back. state goes from PULL_TO_REFRESH to
 * RELEASE_TO_REFRESH to REFRESHING, and the caller must end a refresh with onRefreshComplete.
 */
package cn.ralvitor.ecalendar.tools.pull;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import cn.ralvitor.ecalendar2.R;

/**
 * A vertical layout holding a PullHeaderView above the refreshable view. The header sits above the
 * top edge (negative top padding) and is pulled into sight by scrolling this layout to a negative
 * scrollY. Releasing past the header height starts a refresh, which lasts until
 * onRefreshComplete is called.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener {
		/** 开始下拉 */
		void onPullStart();

		/** 松开后开始刷新 */
		void onRefresh();
	}

	/**
	 * Divides the finger's travel, so the header moves half as far as the finger.
	 */
	static final float FRICTION = 2.0f;
	static final int PULL_TO_REFRESH = 0;
	static final int RELEASE_TO_REFRESH = 1;
	static final int REFRESHING = 2;
	private static final int SCROLL_DURATION = 190;

	T refreshableView;
	private PullHeaderView headerView;
	private int headerHeight;
	private int state = PULL_TO_REFRESH;
	private boolean disableScrollingWhileRefreshing = true;
	private boolean isBeingDragged = false;
	private float initialMotionY, lastMotionX, lastMotionY;
	private int touchSlop;
	private Scroller scroller;
	private OnRefreshListener onRefreshListener;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		scroller = new Scroller(context, new DecelerateInterpolator());

		Resources res = getResources();
		headerView = new PullHeaderView(context, PullHeaderView.MODE_PULL_DOWN,
				res.getString(R.string.pull_to_refresh_release_down),
				res.getString(R.string.pull_to_refresh_pull_label_down),
				res.getString(R.string.pull_to_refresh_refreshing_label));
		addView(headerView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// The header is measured with no size limit before layout, so its height is known for the
		// padding and the release threshold.
		headerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerHeight = headerView.getMeasuredHeight();
		// The header is laid out above the visible area.
		setPadding(getPaddingLeft(), -headerHeight, getPaddingRight(), getPaddingBottom());

		refreshableView = createRefreshableView(context, attrs);
		// Weight 1 with zero height lets the content fill whatever height the header leaves.
		addView(refreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
	}

	/** 创建可刷新的内容 view */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 内容是否已在顶部，可以开始下拉 */
	protected abstract boolean isReadyForPull();

	public final T getRefreshableView() {
		return refreshableView;
	}

	/** 正在刷新时是否禁止滚动内容 */
	public final void setDisableScrollingWhileRefreshing(boolean disable) {
		disableScrollingWhileRefreshing = disable;
	}

	public final void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	public final boolean isRefreshing() {
		return state == REFRESHING;
	}

	/** 刷新完成，收起头部 */
	public final void onRefreshComplete() {
		// This also ends a RELEASE_TO_REFRESH state; calling it while already idle does nothing.
		if (state != PULL_TO_REFRESH) {
			state = PULL_TO_REFRESH;
			isBeingDragged = false;
			headerView.resetState();
			smoothScrollTo(0);
		}
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		// During a refresh every event is taken from the children and swallowed by onTouchEvent,
		// so the content cannot scroll.
		if (isRefreshing() && disableScrollingWhileRefreshing) {
			return true;
		}
		final int action = event.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			isBeingDragged = false;
			return false;
		}
		// Once a drag has started, every later event of the gesture stays with this layout.
		if (action != MotionEvent.ACTION_DOWN && isBeingDragged) {
			return true;
		}
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				if (isReadyForPull()) {
					lastMotionY = initialMotionY = event.getY();
					lastMotionX = event.getX();
					isBeingDragged = false;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (isReadyForPull()) {
					final float y = event.getY();
					final float dy = y - lastMotionY;
					final float xDiff = Math.abs(event.getX() - lastMotionX);
					// Only a downward move (positive dy) larger than the slop and steeper than the
					// horizontal move starts a drag; onPullStart fires only from the idle state.
					if (dy > touchSlop && dy > xDiff) {
						lastMotionY = y;
						isBeingDragged = true;
						if (onRefreshListener != null && state == PULL_TO_REFRESH) {
							onRefreshListener.onPullStart();
						}
					}
				}
				break;
			default:
				break;
		}
		return isBeingDragged;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (isRefreshing() && disableScrollingWhileRefreshing) {
			return true;
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				if (isReadyForPull()) {
					lastMotionY = initialMotionY = event.getY();
					// Returning true keeps this layout receiving the gesture when no child took
					// the down event.
					return true;
				}
				return false;
			case MotionEvent.ACTION_MOVE:
				if (isBeingDragged) {
					lastMotionY = event.getY();
					pullEvent();
					return true;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				if (isBeingDragged) {
					isBeingDragged = false;
					// Without a listener, a release past the threshold just scrolls back, as in
					// the else branch.
					if (state == RELEASE_TO_REFRESH && onRefreshListener != null) {
						state = REFRESHING;
						headerView.showRefreshing();
						smoothScrollTo(-headerHeight);
						onRefreshListener.onRefresh();
					} else if (state == REFRESHING) {
						// Reached only when scrolling during a refresh is allowed; the header
						// settles back to fully shown.
						smoothScrollTo(-headerHeight);
					} else {
						state = PULL_TO_REFRESH;
						headerView.resetState();
						smoothScrollTo(0);
					}
					return true;
				}
				break;
			default:
				break;
		}
		return false;
	}

	/** 拖动中：按阻尼移动头部，越过头部高度时切换为“松开刷新” */
	private void pullEvent() {
		// Upward drags give 0. Example: down at y 100 and finger at 300 give min(-200, 0) / 2 =
		// -100; with a header 80 high, |-100| > 80 switches the state to RELEASE_TO_REFRESH.
		int newScroll = Math.round(Math.min(initialMotionY - lastMotionY, 0) / FRICTION);
		if (state == REFRESHING) {
			// While refreshing the header is already shown, so the drag is added to -headerHeight:
			// the -100 above becomes -180.
			newScroll = Math.min(newScroll - headerHeight, 0);
		}
		scrollTo(0, newScroll);
		if (state == PULL_TO_REFRESH && headerHeight < Math.abs(newScroll)) {
			state = RELEASE_TO_REFRESH;
			headerView.showReleaseLabel();
		} else if (state == RELEASE_TO_REFRESH && headerHeight >= Math.abs(newScroll)) {
			state = PULL_TO_REFRESH;
			headerView.showPullLabel();
		}
	}

	private void smoothScrollTo(int y) {
		// A running scroll is stopped, and the new one starts from the current scrollY.
		if (!scroller.isFinished()) {
			scroller.abortAnimation();
		}
		int fromY = getScrollY();
		if (fromY == y) {
			return;
		}
		scroller.startScroll(0, fromY, 0, y - fromY, SCROLL_DURATION);
		invalidate();
	}

	@Override
	public void computeScroll() {
		// Runs during drawing; each step scrolls and asks for another frame until the Scroller
		// finishes.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}
}
