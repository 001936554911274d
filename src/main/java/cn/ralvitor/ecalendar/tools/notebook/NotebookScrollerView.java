package cn.ralvitor.ecalendar.tools.notebook;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class NotebookScrollerView extends ScrollView {
	private ScrollHandler scrollHandler;
	private ScrollStopListener refreshListener;
	private int lastScrollY = 0;

	public NotebookScrollerView(Context context) {
		super(context);
	}

	public NotebookScrollerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NotebookScrollerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setRefreshImageListener(ScrollStopListener listener) {
		refreshListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			if (scrollHandler == null) {
				scrollHandler = new ScrollHandler();
			}
			// The finger has lifted but a fling may keep scrolling, so wait 100 ms and then check
			// whether the position has settled.
			scrollHandler.scheduleCheck(100);
			break;
		}

		return super.onTouchEvent(ev);
	}

	public interface ScrollStopListener {
		void onScrollStopped(int scrollY);
	}

	class ScrollHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			int y = getScrollY();
			// If the position has not moved since the last check, scrolling has stopped. Otherwise
			// store it and check again in 200 ms, so the listener fires once per stop.
			if (y == lastScrollY) {
				// 停止
				if (refreshListener != null) {
					refreshListener.onScrollStopped(y);
				}
			} else {
				lastScrollY = y;
				scheduleCheck(200);
			}
		}

		public void scheduleCheck(long time) {
			// Clearing the pending message keeps only one check queued. A new touch-up restarts
			// the wait.
			removeMessages(0);
			sendMessageDelayed(this.obtainMessage(0), time);
		}
	}
}
