package cn.ralvitor.ecalendar.common.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.VerticalPagerView;
import cn.ralvitor.ecalendar.manager.AppUtils;

public class PullToRefreshImageBg extends RelativeLayout
{
  private Scroller scroller;
  private boolean canPullToRefresh = true;
  private boolean canPullDown; // 是否能下拉刷新
  private boolean canPullUp; // 是否能上拉
  private int scrollYOnDown = 0; // 开始拖动时的滚动位置
  private boolean isAnimating = false; // 是否正在动画
  private float downX; // 点击时x坐标
  boolean directionDecided = false; // 是否已决定方向
  boolean isPulling = false; // 是否正在拉动
  boolean isHorizontalDrag = false; // 是否橫向拖动
  private float downY; // 点击时y坐标
  private int pullThreshold = 0; // 释放刷新的阈值
  private int touchSlop; // 触发拖动的最小阈值
  private ListView listView;
  private ScrollView scrollView;
  private VerticalPagerView verticalPagerView = null;
  private long downTime = 0L; // 记录点击时间
  private Context context;
  boolean isIgnoringTouch = false; 
  boolean isTouchUp = false; 
  Runnable delayedRunnable = new ImageBgCountdownTask(this);
  int touchDownCount;

  int state; // 记住下拉刷新的状态：DEFAULT/PULL
  private int lastAlpha = 0;
  private int lastScrollDistance = 0;
  private boolean isFinalScroll = false;// 最终滚动
  
  public PullToRefreshImageBg(Context context)
  {
    this(context, null);
  }

  public PullToRefreshImageBg(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.context = context;
    this.scroller = new Scroller(context, new DecelerateInterpolator());
    this.state = DEFAULT;
    this.touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    pullThreshold = AppUtils.dip2px(this.context, 50.0F);
  }

  public void setListView(ListView view)
  {
    this.listView = view;
  }

  public void setScrollView(ScrollView view)
  {
    this.scrollView = view;
  }
  
  public void setVerticalPagerView(VerticalPagerView view)
  {
    this.verticalPagerView = view;
  }

  public void setIsCanPullToRefresh(boolean isCanPullToRefresh)
  {
    this.canPullToRefresh = isCanPullToRefresh;
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b)
  {
    super.onLayout(changed, l, t, r, b);
  }

  private void recordDownPosition(MotionEvent ev)
  {
    this.downX = ev.getX();
    this.downY = ev.getY();
    updatePullFlags(ev.getY());
    this.directionDecided = false;
    this.isPulling = false;
    this.isHorizontalDrag = false;
  }

  // 处理滑动事件，决定是否拦截
  public boolean handleTouchMove(MotionEvent ev)
  {
    boolean intercept = false;
    float moveX = ev.getX();
    float moveY = ev.getY();
    if (!directionDecided)
    {
      int xDiff = (int) Math.abs(downX - moveX);
      int yDiff = (int) Math.abs(downY - moveY);
      // Vertical movement is tested first, so a diagonal move past the slop on both axes counts as
      // vertical. The direction is fixed for the rest of the gesture.
      if (yDiff > touchSlop)
      {
        int diff = (int) (downY - moveY);
        if (diff < 0 && canPullDown)
          intercept = true;
        else if (diff > 0 && canPullUp)
          intercept = true;
        if (intercept)
        {
          // The starting scroll offset is kept so that later moves are applied relative to it.
          scrollYOnDown = getNowScrollY();
          setScrollingCacheEnabled(true);
          isPulling = true;
        }
        directionDecided = true;
      }
      else if (xDiff > touchSlop)
      {
        directionDecided = true;
        isHorizontalDrag = true;
      }
    }
    return intercept;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev)
  {
    // While a scroll animation is running, no new drag is intercepted.
    if (!scroller.isFinished())
    {
      return false;
    }
    boolean interceptMove = false;
    switch (ev.getAction())
    {
    case MotionEvent.ACTION_DOWN:
      recordDownPosition(ev);
      break;

    case MotionEvent.ACTION_MOVE:
      interceptMove = handleTouchMove(ev);
      break;

    case MotionEvent.ACTION_UP:
    case MotionEvent.ACTION_CANCEL:
      break;

    default:
      break;
    }

    return interceptMove;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    final int action = event.getAction();
    final float y = event.getY();
    final float x = event.getX();
    switch (action)
    {
    case MotionEvent.ACTION_CANCEL:
    case MotionEvent.ACTION_UP:
    	isTouchUp = true;
    	long time = System.currentTimeMillis() - downTime;
      if (isPulling)
      {
        int diff = (int) (y - downY);
        // 下拉/上拉一定距离才触发
        if (diff > 100)
        {
          // 在下拉到阈值时，置成pull刷新状态； 否则就是恢复成原先（默认）状态
          state = (getScrollY() < -pullThreshold) ? PULL : DEFAULT;
        }
        else if (diff < -100)
        {
          // PULL is DEFAULT + 1, so incrementing from either state exceeds DEFAULT and the state
          // always ends as DEFAULT.
          state++;
          if (state > DEFAULT)
            state = DEFAULT;
        }
        if (state == PULL)
        {
          // Distance still to travel from the release position to the PULL target; the final
          // scroll uses it to ramp alpha from lastAlpha up to 255.
          lastScrollDistance = (int) Math.abs(-AppConstants.screenHeight - AppUtils.dip2px(context, 20.0F) - getScrollY());
          isFinalScroll = true;
        }
        else
        {
          isFinalScroll = false;
        }
        animateToState(state, false);
        if (refreshListener != null && state == DEFAULT)
        {
          refreshListener.onPullReset();
        }
      }
      else
      {
        // A tap is reported only when the finger never passed the touch slop. A pending
        // isIgnoringTouch swallows exactly one tap.
        if (!isHorizontalDrag && !directionDecided)
        {
          if (refreshListener != null)
          {
            if(!isIgnoringTouch)
            {
              refreshListener.onTouchUp(time, event.getX(), y);
            }
            else
            {
              isIgnoringTouch = false;
            }
          }
        }
      }
      break;

    case MotionEvent.ACTION_DOWN:
    {
    	downTime = System.currentTimeMillis();
    	touchDownCount++;
    	isTouchUp = false;
      recordDownPosition(event);
      this.postDelayed(delayedRunnable,800L);
      break;   
    }

    case MotionEvent.ACTION_MOVE:
      if(isIgnoringTouch)
      {
        break;
      }
      handleTouchMove(event);
      if (isPulling)
      {
        int diff = (int) (y - downY);
        int offsetY = scrollYOnDown - diff;
        // The offset is clamped to 0 or below, so the content is only ever moved down from its
        // rest position.
        if (offsetY >= 0 && offsetY > 0)
          offsetY = 0;
        // Dragging upward while in PULL abandons the drag and animates back to DEFAULT.
        if (diff < 0 && state == PULL)
        {
          isPulling = false;
          isFinalScroll = false;
          animateToState(DEFAULT, false);
        }
        else
        {
          scrollWithAlpha(0, offsetY, false);
        }

      }
      else if (isHorizontalDrag)
      {
        int diff = (int) (x - downX);
        isHorizontalDrag = false;
        // Horizontal swipes are reported only in PULL, and only once per gesture because the flag
        // is cleared above.
        if (state == PULL && refreshListener != null)
        {
          if (diff < 0)
            refreshListener.onPullLeft();
          else
            refreshListener.onPullRight();
        }
      }
      break;

    }
    return true;
  }
  
  public void animateToState(int toState, boolean isImmediately)
  {
    // A request made while an animation is running is dropped, not queued.
    if (isAnimating)
      return;
    int toY = 0;
    if (toState == DEFAULT)
      toY = 0;
    else if (toState == PULL)
      toY = -AppConstants.screenHeight - AppUtils.dip2px(context, 20.0F);
    int nowY = getNowScrollY();
    setScrollingCacheEnabled(true);
    int distance = toY - nowY;
    // Duration scales with distance, so a full screen height takes 400ms and half takes 200ms.
    // Anything under 80ms becomes 100ms, and the result is capped at 400ms.
    float duration = Math.abs(distance) / (float) AppConstants.screenHeight * 400;
    state = toState;
    duration = duration < 80 ? 100 : duration;
    duration = Math.min(duration, 400);
    if (isImmediately)
    {
      duration = 0f;
    }
    isAnimating = true;
    scroller.startScroll(0, nowY, 0, distance, (int) duration);
    invalidate();
    if (getHandler() != null)
    {
      // For PULL the callback runs at once; for DEFAULT it waits until the scroll has finished.
      float delayTime = state == PULL ? 0 : duration;
      getHandler().postDelayed(new ImageBgCallbackTask(this), (long) delayTime);
    }
  }

  public int getNowScrollY()
  {
    return getScrollY();
  }

  @Override
  public void computeScroll()
  {
    if (!scroller.isFinished() && scroller.computeScrollOffset())
    {
      scrollWithAlpha(scroller.getCurrX(), scroller.getCurrY(), isFinalScroll);
      postInvalidate();
    }
    else if (isAnimating)
    {
      // Runs once after the scroller stops, resetting the animation flags and the children's
      // drawing cache.
      finishScroll();
    }
  }

  private void finishScroll()
  {
    isAnimating = false;
    isFinalScroll = false;
    setScrollingCacheEnabled(false);
  }

  private void scrollWithAlpha(int x, int y, boolean isFinalScroll)
  {
    int alpha = 0;
    if (isFinalScroll && lastAlpha < 255 && lastScrollDistance != 0)
    {
      // During the final scroll, alpha moves from lastAlpha toward 255 in proportion to |y| /
      // lastScrollDistance. For example, lastAlpha 100, distance 1500 and y -750 give 0.5 * 155 +
      // 100 = 177.
      alpha = (int) (((float) Math.abs((float) y) / (float) lastScrollDistance * (255 - lastAlpha)) + lastAlpha);
    }
    else
    {
      // While dragging, alpha is proportional to the scroll offset and reaches 255 at 250dp (about
      // 127 at 125dp). It is stored as the starting point for the final ramp.
      alpha = (int) (((float) Math.abs((float) y) / (float) AppUtils.dip2px(context, 250.0F)) * 255);
      lastAlpha = alpha;
    }
    if (alpha > 0xff)
      alpha = 0xff;
    if (refreshListener != null)
      refreshListener.onAlphaChanged(alpha);
    super.scrollTo(x, y);
  }

  private void updatePullFlags(float downY)
  {
    // In DEFAULT, only pulling down is allowed, and only when the inner view is at its top. In
    // PULL, both directions are allowed.
    if (state == DEFAULT)
    {
      if (canPullToRefresh)
      {
        if(verticalPagerView != null)
        {
        	canPullDown = verticalPagerView.isMonthScreen();
        }
        else if (listView != null)
        {
          // 判断listview滚动到顶部
          canPullDown = listView.getFirstVisiblePosition() == 0;
        }
        else if (scrollView != null)
        {
          canPullDown = (scrollView.getScrollY() == 0);
        }
        else
        {
          canPullDown = true;
        }
      }
      else
      {
        canPullDown = false;
      }
      canPullUp = false;
    }
    else
    {
      canPullDown = true;
      canPullUp = true;
    }
  }

  OnPullRefreshListener refreshListener;

  public interface OnPullRefreshListener
  {
    void onAlphaChanged(int alpha);
    void onRefresh();
    void onPullRight();
    void onPullLeft();
    void onPullReset();
    void onStateChanged(int state);
    void onTouchUp(long time,float touchX,float touchY);
    /** A long press without a pull; listeners that don't use it ignore it. */
    default void onLongPress() {
    }
  }

  public void setOnRefreshListener(OnPullRefreshListener listener)
  {
    this.refreshListener = listener;
  }

  private void setScrollingCacheEnabled(boolean enabled)
  {
    int count = getChildCount();
    for (int i = 0; i < count; i++)
    {
      View view = getChildAt(i);
      if (view.getVisibility() != View.GONE)
      {
        view.setDrawingCacheEnabled(enabled);
      }
    }
  }

  private static final int DEFAULT = 0;
  private static final int PULL = DEFAULT + 1;

  public boolean getIsScrolling()
  {
    return !scroller.isFinished();
  }

}
