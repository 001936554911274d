/*
 * The list tracks the finger in onTouchEvent and its own overscroll in overScrollBy, and both
 * resize the parallax image by writing its layout height. overScrollBy grows the image up to twice
 * its start height, and onTouchEvent shrinks it back toward that height while the finger pushes
 * up. On release, releaseParallax starts an ImageHeightAnimation back to the start height. The
 * start height is read once in setParallaxImageView, and while it is 0 or less every parallax
 * branch is skipped. Drag-direction reports pass through notifyPullState, which drops repeats.
 */
package cn.ralvitor.ecalendar.tools.life;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * ListView with two extras. With a parallax image (the cover in a header), pulling down at the top
 * stretches the image; letting go springs it back, and a long enough pull asks the
 * ListHeaderListener to refresh. A PullStateCallback hears the drag direction: 1 while the finger
 * moves up, 0 when it moves down or lets go.
 */
public class MyListView extends ListView {

    public interface ListHeaderListener {
        void onRefresh();
    }

    public interface PullStateCallback {
        void onPullStateChanged(int state);
    }

    private ImageView parallaxImage;
    /**
     * -1 until an image is set; any value of 0 or less turns off all parallax handling.
     */
    private int originalHeight = -1;
    /**
     * Stretch cap, twice the start height: a 300 px image stretches to at most 600.
     */
    private int maxHeight;
    private ListHeaderListener refreshListener;
    private PullStateCallback pullStateCallback;

    /**
     * Minimum finger travel before a move counts as a direction report, taken from the system
     * configuration for this display.
     */
    private final int touchSlop;
    /**
     * Moves only once travel passes the slop, so small moves add up: with a slop of 8, steps of 3
     * px report on the third move.
     */
    private float lastY;
    /**
     * -1 means nothing has been reported since the last release, so the first direction of each
     * gesture always gets through.
     */
    private int pullState = -1;

    public MyListView(Context context) {
        this(context, null);
    }

    public MyListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** 设置顶部可拉伸的图片，在图片完成布局后调用 */
    public void setParallaxImageView(ImageView imageView) {
        parallaxImage = imageView;
        if (imageView != null) {
            // getHeight is 0 before the image is laid out, which leaves parallax off.
            originalHeight = imageView.getHeight();
            maxHeight = originalHeight * 2;
        }
    }

    public void setOnRefreshListener(ListHeaderListener listener) {
        refreshListener = listener;
    }

    public void setScrollUpDownListener(PullStateCallback callback) {
        pullStateCallback = callback;
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
            int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Pulling down past the top grows the image by half the finger's travel.
        if (parallaxImage != null && originalHeight > 0 && isTouchEvent && deltaY < 0) {
            // A layout height of MATCH_PARENT or WRAP_CONTENT is negative, so the measured height
            // is used instead.
            int height = parallaxImage.getLayoutParams().height;
            if (height < 0) {
                height = parallaxImage.getHeight();
            }
            if (height < maxHeight) {
                // deltaY is negative on a downward pull, so subtracting half of it grows the
                // image: 300 with deltaY -40 gives 320.
                parallaxImage.getLayoutParams().height = Math.min(maxHeight, height - deltaY / 2);
                parallaxImage.requestLayout();
            }
            // Returning without calling super keeps the list's own overscroll from running while
            // the image stretches, even at the cap.
            return true;
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getY() - lastY;
                if (Math.abs(dy) > touchSlop) {
                    // Screen y grows downward, so a negative dy means the finger moved up and
                    // reports 1.
                    notifyPullState(dy < 0 ? 1 : 0);
                    lastY = ev.getY();
                }
                // Pushing the list up while the image is stretched shrinks the image first.
                if (parallaxImage != null && originalHeight > 0 && dy < 0) {
                    int height = parallaxImage.getHeight();
                    if (height > originalHeight) {
                        // Half the travel again, with a floor at the start height: 400 with dy -20
                        // gives 390.
                        parallaxImage.getLayoutParams().height = Math.max(originalHeight, (int) (height + dy / 2));
                        parallaxImage.requestLayout();
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                notifyPullState(0);
                // Reset after sending 0, so the next gesture reports its first direction even if
                // it is 0.
                pullState = -1;
                releaseParallax();
                break;
            default:
                break;
        }
        // The event always reaches ListView as well, so scrolling and item clicks keep working.
        return super.onTouchEvent(ev);
    }

    private void notifyPullState(int state) {
        // Only changes reach the callback; repeated moves in one direction report once.
        if (state != pullState) {
            pullState = state;
            if (pullStateCallback != null) {
                pullStateCallback.onPullStateChanged(state);
            }
        }
    }

    /** 松手：图片弹回原高度，拉得足够长时刷新 */
    private void releaseParallax() {
        if (parallaxImage == null || originalHeight <= 0) {
            return;
        }
        int height = parallaxImage.getHeight();
        if (height > originalHeight) {
            // Refresh needs a stretch of more than a third of the start height: with a start of
            // 300, the image must be taller than 400.
            if (refreshListener != null && height - originalHeight > originalHeight / 3) {
                refreshListener.onRefresh();
            }
            // The image springs back whether or not a refresh fired.
            parallaxImage.startAnimation(new ImageHeightAnimation(parallaxImage, originalHeight));
        }
    }
}
