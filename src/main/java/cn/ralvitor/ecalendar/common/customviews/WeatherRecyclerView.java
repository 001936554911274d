package cn.ralvitor.ecalendar.common.customviews;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Horizontal list inside a vertically scrolling parent. It blocks parent interception by default
 * and gives the gesture back when the move is vertical or the list is already at an edge.
 */
public class WeatherRecyclerView extends RecyclerView {

    private float downX, downY;
    private int touchSlop;
    // 按下时记录左右 padding，用于判断列表是否已滑到两端
    private int paddingLeft = 0;
    private int paddingRight = 0;


    public WeatherRecyclerView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public WeatherRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public WeatherRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Re-requested on every event, so a release in onTouchEvent holds only until the next
        // dispatch unless the parent intercepts first.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            paddingLeft = getPaddingLeft();
            paddingRight = getPaddingRight();
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float dx = Math.abs(ev.getX() - downX);
            float dy = Math.abs(ev.getY() - downY);
            // Counts as vertical only when dy passes the slop while dx stays under it.
            if (dy > touchSlop && dx < touchSlop) {
                getParent().requestDisallowInterceptTouchEvent(false);
            }
            final int count = getChildCount();
            if (count > 0) {
                int left = getChildAt(0).getLeft();
                int right = getChildAt(count - 1).getRight();
                // At the left edge: the first child sits at the padding, the finger moves right,
                // and getChildAdapterPosition returns 0.
                if (paddingLeft == left && ev.getX() > downX &&
                        getChildAdapterPosition(getChildAt(0)) == 0) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                // At the right edge: the last child ends at width minus padding and the finger
                // moves left.
                if (paddingRight == (getWidth() - right) && ev.getX() < downX) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        }
        return super.onTouchEvent(ev);
    }
}
