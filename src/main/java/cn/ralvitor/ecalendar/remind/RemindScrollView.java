package cn.ralvitor.ecalendar.remind;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.manager.AppUtils;

/**
 * Container the user drags vertically. A drag past 200 px snaps to one of two end positions,
 * otherwise it snaps back to 0. Positions and the final result go to OnScrollListener.
 */
public class RemindScrollView extends RelativeLayout {

    private Context context;
    private Scroller scroller;
    private int startScrollY = 0;
    private float downX, downY;
    private boolean animating = false;
    private OnScrollListener scrollListener;
    private int touchSlop;
    private boolean gestureHandled = false;
    private boolean dragging = false;
    private int maxScrollY = 300;
    private int minScrollY = -300;
  
    public RemindScrollView(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.context = context;
      scroller = new Scroller(context, new DecelerateInterpolator());
      // A fixed 10 px slop, not scaled to screen density.
      touchSlop = 10;
      // The upper end leaves 80dp of the screen height uncovered. Dragging down can reach 350dp
      // the other way (negative scroll).
      maxScrollY = AppConstants.screenHeight - AppUtils.dip2px(context, 80.0F);
      minScrollY = -AppUtils.dip2px(context, 350.0F);
    }
    
    public RemindScrollView(Context context) {
        this(context, null);
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
    private void onDown(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();  
        gestureHandled = false;
        dragging = false;
    }
    
    /**
     * The first move past the slop decides the gesture, and the vertical check comes first. Once
     * decided, later moves no longer change the outcome.
     */
    public boolean handleMove(MotionEvent ev){
        boolean needInterCept = false;
        float moveX = ev.getX();
        float moveY = ev.getY();
        if (!gestureHandled) {           
            int xDiff = (int) Math.abs(downX-moveX);
            int yDiff = (int) Math.abs(downY - moveY);
            if (yDiff > touchSlop) {
                // The down point is reset when the drag starts, so the view does not jump by the
                // slop distance.
                downX = ev.getX();
                downY = ev.getY();
                startScrollY = getNowScrollY();
                setScrollingCacheEnabled(true);
                dragging = true;
                gestureHandled = true;
            } else if (xDiff > touchSlop) {
                // A horizontal gesture is marked handled without dragging, so the rest of it never
                // scrolls.
                gestureHandled = true;
            }
        }
        // Always false, so onInterceptTouchEvent never takes events from children. Dragging only
        // happens when touches reach onTouchEvent.
        return needInterCept;
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean needInterCept = false;
        // While a settle animation runs, events are left to the children.
        if(!scroller.isFinished()){
            // 里面的view可以拦截这个事件
            return false;
        }
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            onDown(ev);
            break;
        case MotionEvent.ACTION_MOVE:
            needInterCept = handleMove(ev);
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            break;
        default:
            break;
        }
        
        return needInterCept;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        final float y = ev.getY();
        switch (action) {
        case MotionEvent.ACTION_DOWN:// 按下
            onDown(ev);
            break;
        case MotionEvent.ACTION_MOVE:// 移动
            handleMove(ev);
            if (dragging) {
                int targetScrollY = (int) (y - downY);
                // Finger movement is inverted into scroll offset: moving down 250 px from offset 0
                // gives -250, then clamped to the limits.
                int nextY = startScrollY - targetScrollY;                
                if (nextY < minScrollY) {
                    nextY = minScrollY;
                } else if (nextY > maxScrollY) {
                    nextY = maxScrollY;
                }
                scrollToY(0, nextY);
            }
            break;
        case MotionEvent.ACTION_CANCEL:// 取消手势
        case MotionEvent.ACTION_UP:
            if (dragging) {
                int targetScrollY = (int) (y - downY);
                int direction = 0;
                // Moving down more than 200 px settles at minScrollY, moving up more than 200 px
                // at maxScrollY. Anything less returns to 0.
                if (targetScrollY > 200) {
                    direction = 1;
                } else if (targetScrollY < -200) {
                    direction = -1;
                }
                settle(direction);
            }
            break;
        default:
            break;
        }
        // Always true, so this view keeps getting the rest of a gesture once it has taken the
        // DOWN.
        return true;
    }
    
    // direction 1 settles at minScrollY, -1 at maxScrollY, 0 back to the origin
    private synchronized void settle(int direction){
        int distance = 0;
        float distanceForCal = 200f;
        // Further requests are ignored until the running settle finishes and onScrollFinished
        // clears the flag.
        if (!animating) {
            
            if (direction == 1) {
                distance = minScrollY;
                distanceForCal = -(float) minScrollY;
            } else if (direction == -1) {
                distance = maxScrollY;
                distanceForCal = -(float) maxScrollY;
            }
          
            int dy = getNowScrollY();
            setScrollingCacheEnabled(true);
            int delta = distance - dy;
            // Duration scales with distance up to 350 ms and is raised to 150 ms when below 100.
            // Returning from -100 to 0 takes 100 / 200 × 350 = 175 ms.
            float duration = Math.min(Math.abs(delta) / distanceForCal
                    * 350f, 350f);          
            if (duration < 100) {
                duration = 150f;
            }
            animating = true;
            scroller.startScroll(0, dy, 0, delta,(int)duration);
            invalidate();
        }
    }
    
    public int getNowScrollY() {
        return getScrollY();
    }

    @Override
    public void computeScroll() {
        if (!scroller.isFinished()) {
            if (scroller.computeScrollOffset()) {
                scrollToY(scroller.getCurrX(), scroller.getCurrY());
                postInvalidate();
            }
        }else {
            // animating makes the result get reported once, when the scroller has finished after a
            // settle.
            if (animating) {
                onScrollFinished();
            }
        }
    }
    
    private void onScrollFinished(){
        animating = false;
        if (scrollListener != null) {
            // Reports the same codes settle takes: -1 at or past maxScrollY, 1 at or past
            // minScrollY, 0 otherwise.
            if (getScrollY() >= maxScrollY) {
                scrollListener.onScrollSettled(-1);
            } else if (getScrollY() <= minScrollY) {
                scrollListener.onScrollSettled(1);
            } else {
                scrollListener.onScrollSettled(0);
            }
        }
        setScrollingCacheEnabled(false);
    }
    
    private void scrollToY(int x,int y){
        super.scrollTo(x, y);
        // Every position change is reported, whether from a finger drag or from the settle
        // animation.
        if (scrollListener != null) {
            scrollListener.onScrollChanged(y);
        }       
    }
    
    /**
     * Drawing caches for visible children are on during motion and switched off after a settle.
     */
    private void setScrollingCacheEnabled(boolean enabled){
        final int size = getChildCount();
        for(int i = 0; i < size; ++i){
            final View child = getChildAt(i);
            if(child.getVisibility() != GONE){
                child.setDrawingCacheEnabled(enabled);
            }
        }
    }
    
    public void setScrollOnListener(OnScrollListener listener) {
        this.scrollListener = listener;
    }

    public interface OnScrollListener {
        public void onScrollChanged(float y);

        public void onScrollSettled(int direction);
    }
    
}
