/*
 * Watches the ListView's own touch events for drags longer than the system touch slop and reports
 * changes of direction to an optional PullStateCallback, while the list keeps scrolling as usual.
 */
package cn.ralvitor.ecalendar.tools.notice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * ListView that reports which way the finger drags the list: 1 when it moves up (the list
 * scrolls on), 0 when it moves down. Each direction is reported once until it changes.
 */
public class MyListView extends ListView {
    private PullStateCallback pullStateCallback;
    private float lastY;
    /**
     * Starts at -1, which matches neither state, so the first drag past the slop is always
     * reported; it is not reset on ACTION_DOWN, so a new gesture in the same direction stays
     * silent.
     */
    private int lastState = -1;
    private int touchSlop;

    public MyListView(Context context) {
        super(context);
        init(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setScrollUpDownListener(PullStateCallback callback) {
        pullStateCallback = callback;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // lastY moves only once the slop is crossed, so small moves add up: with a slop of
                // 8, y going 100, 95, 90 gives dy -10 on the second move and reports 1.
                float dy = ev.getY() - lastY;
                if (Math.abs(dy) > touchSlop) {
                    notifyState(dy < 0 ? 1 : 0);
                    lastY = ev.getY();
                }
                break;
            default:
                break;
        }
        // The event always goes on to ListView, so tracking the direction never consumes the
        // gesture.
        return super.onTouchEvent(ev);
    }

    private void notifyState(int state) {
        if (state != lastState) {
            lastState = state;
            // With no callback set, lastState still updates, so a callback set later hears only
            // the next change.
            if (pullStateCallback != null) {
                pullStateCallback.onPullStateChanged(state);
            }
        }
    }

    /**
     * Hears the drag direction: 1 up, 0 down.
     */
    public interface PullStateCallback {
        void onPullStateChanged(int state);
    }
}
