package cn.ralvitor.ecalendar.tools.astro;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

/**
 * ScrollView that forwards scroll offsets to a listener and pins its child in place when dragged
 * past the top or bottom.
 */
public class ObservableScrollView extends ScrollView {

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    ScrollViewListener scrollListener;

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged2(this, l, t, oldl, oldt);
        }
    }

    boolean dragDown = false;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // dragDown records the direction of the latest move relative to the down point.
                if (ev.getY() - downY > 0)
                    dragDown = true;
                else
                    dragDown = false;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting at the very top with topOffset 0 posts nothing. Any other release posts
                // message 1 after 5ms.
                if (topOffset == 0) {
                    if (getScrollY() == 0)
                        break;
                }
                releaseHandler.sendEmptyMessageDelayed(1, 5);
                break;
        }
        return super.onTouchEvent(ev);
    }

    public interface ScrollViewListener {
        void onScrollChanged2(View scrollView, int x, int y, int oldx, int oldy);

        void onOverScroll(boolean dragDown, int over);
    }

    Handler releaseHandler = new ScrollReleaseHandler(this);
    private Rect contentRect = new Rect();
    int topOffset;
    private View contentView;

    @Override
    protected void onFinishInflate() {
        // 直接接布局的根目录节点
        if (getChildCount() > 0) {
            // Only the first child is tracked; with no child, touch handling falls straight to
            // ScrollView.
            contentView = getChildAt(0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (contentView != null) {
            // 保存一开始的状态
            contentRect.set(contentView.getLeft(), contentView.getTop(), contentView.getRight(), contentView.getBottom());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean consume = false;
        if (contentView == null) {
            consume = super.dispatchTouchEvent(ev);
            return consume;
        }
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                atTop = isAtTop();
                atBottom = isAtBottom();
                startY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (atTop || atBottom) {
                    // 禁止ScrollView的回弹效果
                    int delta = (int) (ev.getY() - startY);
                    // 如果滑动到顶部继续，或者滑动到底部继续，或者既在顶部，底部停靠过不滑动的，都触发回弹效果
                    boolean badSlide = (atTop && delta > 0) || (atBottom && delta < 0) || (atBottom && atTop);
                    if (badSlide) {
                        // With the factor 0, dy is always 0: the child is relaid at its saved rect
                        // rather than following the finger, which is what blocks the bounce.
                        int dy = (int) (delta * 0);
                        contentView.layout(contentRect.left, contentRect.top + dy, contentRect.right, contentRect.bottom
                                + dy);
                        contentMoved = true;
                    }
                } else {
                    // 还未滑动到顶部或者底部，只更新startY,atTop,atBottom
                    startY = ev.getY();
                    atTop = isAtTop();
                    atBottom = isAtBottom();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (contentMoved) { // 恢复初始状态/动画
                    // It animates from the current top back to the saved top over 300ms and lays
                    // out at the saved rect at once. The flags are cleared for the next gesture.
                    TranslateAnimation ta = new TranslateAnimation(0, 0, contentView.getTop(), contentRect.top);
                    ta.setDuration(300);
                    contentView.startAnimation(ta);
                    contentView.layout(contentRect.left, contentRect.top, contentRect.right, contentRect.bottom);
                    atTop = false;
                    atBottom = false;
                    contentMoved = false;
                }
                break;
        }
        consume = super.dispatchTouchEvent(ev);
        return consume;
    }

    private float startY, downY;
    private boolean atTop = false, atBottom = false, contentMoved = false;

    private boolean isAtTop() {
        // True at scroll 0, and also when the content is shorter than the viewport plus scroll.
        return getScrollY() == 0 || contentView.getHeight() < getHeight() + getScrollY();
    }

    private boolean isAtBottom() {
        return contentView.getHeight() <= getHeight() + getScrollY();
    }
}
