package cn.ralvitor.ecalendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

/**
 * A row that drags sideways to reveal a menu; scrollX runs from 0 (closed) to maxScrollX (open).
 */
public class SlideLayout extends LinearLayout {

	/**
	 * Static, so every SlideLayout shares it: while one row is dragging, no other row intercepts.
	 * Only ACTION_UP or ACTION_CANCEL in onTouchEvent clears it.
	 */
	public static boolean isSliding = false;

	private Context context;
	private int maxScrollX;// 可滑动最大长度
	private int slideState;
	int slidePosition;

	public SlideLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private int snapThreshold;
	private Scroller scroller;
	private int touchSlop;
	private View contentView;
	private View shareLayout;
	private View editDelLayout;
	private int downX;
	private int downY;
	private boolean canSlide = true;

	private void init(Context context) {
		this.context = context;
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		snapThreshold = AppUtils.dipToPx(context, 20.0F);

		shareLayout = LayoutInflater.from(context).inflate(R.layout.share_layout, null);
		editDelLayout = LayoutInflater.from(context).inflate(R.layout.edit_del_layout, null);
	}

	public View getShareLayout() {
		// slideState 0 gives the share layout, 1 gives edit/delete, and any other value gives
		// null.
		return slideState == 0 ? shareLayout : slideState == 1 ? editDelLayout : null;
	}

	public void setCanSlide(boolean canSlide) {
		this.canSlide = canSlide;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			int h = 0;
			// Row height follows contentView alone, and a GONE content collapses the row to 0. Any
			// failure here falls back to the default measure.
			if (contentView.getVisibility() == View.GONE) {
				h = 0;
			} else {
				measureChild(contentView, widthMeasureSpec, heightMeasureSpec);
				h = contentView.getMeasuredHeight();
			}
			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		} catch (Exception e) {
			e.printStackTrace();
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	public void setSlidePosition(int position) {
		this.slidePosition = position;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercept = false;
		if (!isSliding && canSlide) {
			switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downX = (int) ev.getX();
					downY = (int) ev.getY();
					break;
				case MotionEvent.ACTION_MOVE:

					int moveX = (int) ev.getX();
					int moveY = (int) ev.getY();

					int dx = Math.abs(moveX - downX);
					int dy = Math.abs(moveY - downY);

					// The row intercepts once dx passes the slop while dy stays under it, or when
					// dx exceeds a dy that is itself past the slop. With slop 8: dx 12, dy 3 and
					// dx 12, dy 10 intercept; dx 10, dy 12 does not.
					if ((dx > touchSlop && dy < touchSlop) || (dx > touchSlop && dx > dy & dy > touchSlop)) {
						requestDisallowInterceptTouchEvent(true);
						// Resets the origin so the first move in onTouchEvent scrolls only by the
						// distance since interception.
						downX = moveX;
						isSliding = true;

						intercept = true;
					}

					break;
				case MotionEvent.ACTION_UP:
					break;
			}
		}
		return intercept;
	}

	private void openMenu() {
		int dx = maxScrollX - getScrollX();
		// The duration in ms equals the distance in px, so 120 px takes 120 ms.
		scroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx));
		postInvalidate();
	}

	private View.OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

		}
	};

	private void settleScroll() {
		// Once released past 20dp the menu opens fully; short of that it springs back closed.
		if (getScrollX() >= snapThreshold) {
			openMenu();
		} else {
			closeMenu();
		}
	}

	public void closeMenu() {
		scroller.startScroll(getScrollX(), 0, -getScrollX(), 0);
		postInvalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		int x = (int) event.getX();
		switch (action) {
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP: {
				settleScroll();
				isSliding = false;
				break;
			}
			case MotionEvent.ACTION_DOWN: {
				AppUtils.logDebug("dev  slidelayout onTouchEvent down");
				break;
			}

			case MotionEvent.ACTION_MOVE: {
				// A finger moving left gives a positive xScroll, which opens the menu. At 0 only
				// opening moves are applied, and at maxScrollX only closing ones.
				int xScroll = downX - x;
				downX = x;
				if (getScrollX() > 0 && getScrollX() < maxScrollX) {
					scrollBy(xScroll, 0);
				} else if (getScrollX() <= 0) {
					if (xScroll > 0) {
						scrollBy(xScroll, 0);
					} else {
						scrollTo(0, 0);
					}
				} else {
					if (xScroll < 0) {
						scrollBy(xScroll, 0);
					} else {
						scrollTo(maxScrollX, 0);
					}
				}
				break;
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void computeScroll() {
		// Called on each frame; it keeps invalidating until the scroller finishes.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		}
	}
}
