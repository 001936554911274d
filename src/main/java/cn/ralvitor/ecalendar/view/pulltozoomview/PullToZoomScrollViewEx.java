/*
 * Holds one vertical container with a header frame on top and the content below it; the zoom view
 * sits at the back of the header. The header grows only while the view is scrolled to its very top
 * and a resting height has been set. Moves that zoom are consumed, so the scroll view itself does
 * not scroll during a zoom. Lifting the finger sets the header back to its resting height in one
 * step.
 */
package cn.ralvitor.ecalendar.view.pulltozoomview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * A scroll view with a header picture above its content. Pulled down at the top, the header
 * grows with the pull (the zoom view fills it) and springs back on release. The listener hears
 * every scroll change.
 */
public class PullToZoomScrollViewEx extends ScrollView {

	public interface ScrollViewListener {
		void onScrollChanged(int l, int t, int oldl, int oldt);
	}

	private LinearLayout rootContainer;
	private FrameLayout headerContainer;
	private View zoomView;
	private View contentView;
	private ScrollViewListener scrollViewListener;
	private int headerHeight = 0;
	/**
	 * -1 means no gesture is being tracked; up and cancel reset it to this value.
	 */
	private float lastY = -1;
	/**
	 * True while the header is taller than its resting height, so upward moves shrink the header
	 * before normal scrolling resumes.
	 */
	private boolean zooming = false;

	public PullToZoomScrollViewEx(Context context) {
		this(context, null);
	}

	public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVerticalScrollBarEnabled(false);
		setOverScrollMode(OVER_SCROLL_NEVER);
		rootContainer = new LinearLayout(context);
		rootContainer.setOrientation(LinearLayout.VERTICAL);
		headerContainer = new FrameLayout(context);
		rootContainer.addView(headerContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(rootContainer, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/** The view that fills the header and grows with a pull. */
	public void setZoomView(View view) {
		if (zoomView != null) {
			headerContainer.removeView(zoomView);
		}
		zoomView = view;
		// Index 0 puts the zoom view behind any other header children, because a FrameLayout draws
		// later children on top.
		headerContainer.addView(view, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** The content below the header. */
	public void setScrollContentView(View view) {
		if (contentView != null) {
			rootContainer.removeView(contentView);
		}
		contentView = view;
		rootContainer.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/** The header's resting size. */
	public void setHeaderLayoutParams(LinearLayout.LayoutParams params) {
		// Only a fixed pixel height enables zooming: MATCH_PARENT and WRAP_CONTENT are negative,
		// so they fail the headerHeight > 0 check.
		headerHeight = params.height;
		headerContainer.setLayoutParams(params);
	}

	public void setScrollViewListener(ScrollViewListener listener) {
		scrollViewListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(l, t, oldl, oldt);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A move can arrive without a down being seen here, for example when a child took the
			// down, so tracking starts at this move and its dy is 0.
			if (lastY < 0) {
				lastY = ev.getY();
			}
			float dy = ev.getY() - lastY;
			lastY = ev.getY();
			if (headerHeight > 0 && getScrollY() == 0 && (dy > 0 || zooming)) {
				ViewGroup.LayoutParams params = headerContainer.getLayoutParams();
				// The header follows half the finger's movement.
				int height = Math.max(headerHeight, params.height + (int) (dy / 2));
				// Example: with a resting height of 200 px and the header at 200, a 60 px pull
				// gives 230. Moving back up is clamped at 200; zooming then turns false and the
				// event falls through to normal scrolling.
				zooming = height > headerHeight;
				params.height = height;
				headerContainer.setLayoutParams(params);
				if (zooming) {
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (zooming) {
				zooming = false;
				ViewGroup.LayoutParams params = headerContainer.getLayoutParams();
				params.height = headerHeight;
				headerContainer.setLayoutParams(params);
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
