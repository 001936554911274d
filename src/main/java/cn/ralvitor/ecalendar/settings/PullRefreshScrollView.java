package cn.ralvitor.ecalendar.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

import cn.ralvitor.ecalendar.manager.AppUtils;

/**
 * ScrollView that, when already at the top, takes over a mostly downward drag and reports a damped
 * pull distance and a release result to the listener. It also maps the vertical scroll offset to
 * an alpha from 0 to 255.
 */
public class PullRefreshScrollView extends ScrollView {
	private int touchSlop;
	private boolean isPulling = false;
	private float downX;
	private float downY;
	private float deltaX;
	private float deltaY;
	private OnPullRefreshListener pullListener;
	private int refreshThresholdPx;  // 阈值 15dp
	private int topThresholdPx;
	private int maxPullPx;
	public PullRefreshScrollView(Context context) {
		super(context);
		init(context);
	}

	public PullRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullRefreshScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		refreshThresholdPx = AppUtils.dpToPx(context,15f);
		topThresholdPx = AppUtils.dpToPx(context,0f);
		maxPullPx = AppUtils.dpToPx(context,20f);
	}
	
	/**
	 * 滚动改变的回调
	 * @param l 左侧滚动的px
	 * @param t 顶部滚动的px
	 * @param oldl
	 * @param oldt
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (pullListener != null) {
			int alpha;
			if (t < topThresholdPx) {
				alpha = 0;
			} else if (t >= topThresholdPx && t <= maxPullPx) {
				// The division is integer division and runs first. If maxPullPx were 60, then 255
				// / 60 = 4, and t = 60 gives 240. Alpha only reaches 255 once t passes maxPullPx.
				alpha = 255 / maxPullPx * t;
			} else {
				alpha = 255;
			}
			alpha = alpha <= 255 ? alpha : 255;
			pullListener.onAlphaChanged(alpha);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			deltaX = 0;
			deltaY = 0;
			isPulling = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// 只处理在顶部且向下滑动的情况
			if (getScrollY() == 0) {
				deltaX = ev.getX() - downX;
				deltaY = ev.getY() - downY;
				// Only a drag that is downward, longer than the touch slop, and more vertical than
				// horizontal starts a pull. Other moves go to the normal scroll handling.
				if (deltaY > touchSlop && Math.abs(deltaY) > Math.abs(deltaX)) {
					isPulling = true;
					// Moving the origin by the slop makes the reported distance start near zero
					// instead of jumping by the slop.
					downY += touchSlop;
					return true;
				}
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_MOVE && isPulling) {
			if (pullListener != null) {
				deltaY = ev.getY() - downY;
				if (deltaY > 0) {
					// The pull is damped to 30 %. A 100 px finger move reports 30 px.
					pullListener.onPullDistance(deltaY * 0.3f);
				}
			}
			return true;
		} else if (ev.getAction() == MotionEvent.ACTION_UP && isPulling) {
			if (pullListener != null) {
				// Uses the last deltaY from a move. The finger must travel about 3.3 times
				// refreshThresholdPx to pass the threshold. isPulling stays set until the next
				// ACTION_DOWN.
				pullListener.onPullReleased(deltaY * 0.3f > refreshThresholdPx);
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	public void setOnPullRefreshListener(OnPullRefreshListener listener) {
		this.pullListener = listener;
	}

	public interface OnPullRefreshListener {
		/**
		 * 下拉过程中有增高的下拉距离值
		 */
		void onPullDistance(float distance);

		/**
		 * 滚动回调顶部滚动距离 距离值越大，透明度越接近于255
		 *
		 */
		void onAlphaChanged(int alpha);
		
		/**
		 * 松手时回调
		 * @param show 下拉距离是否超过刷新阈值
		 */
		void onPullReleased(boolean show);
	}
}
