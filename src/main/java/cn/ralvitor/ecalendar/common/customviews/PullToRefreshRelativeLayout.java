package cn.ralvitor.ecalendar.common.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

import cn.ralvitor.ecalendar.common.VerticalPagerView;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.tools.pull.PullHeaderView;
import cn.ralvitor.ecalendar2.R;

/**
 * Layout whose scrollY goes negative to reveal a header sitting above its top edge. pullState 0
 * means at rest and -1 means held open at the refresh position.
 */
public class PullToRefreshRelativeLayout extends RelativeLayout {
    private int startScrollY = 0;
    private boolean isAnimating = false;

    private int touchSlop;
    private float downX, downY;
    private int headerHeight = 0;
    private int measuredWidth, measuredHeight;
    private int refreshState = 0;// 0 下拉刷新，1 松开刷新，2 正在刷新
    private boolean canPullDown, canPullUp;
    /**
     * 是否开启下拉功能
     */
    private boolean canPullToRefresh = true;

    private AbsListView listView;
    private ScrollView scrollView;
    private VerticalPagerView verticalPagerView;
    private boolean isGestureDecided = false;
    private boolean isDragging = false;

    private Scroller scroller;

    private PullHeaderView headerView = null;
    private Context context;
    private int pullState;

    public PullToRefreshRelativeLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        scroller = new Scroller(context, new DecelerateInterpolator());
        pullState = 0;
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // Header height in pixels. The same value sets the header's layout, the release threshold
        // and the animation speed.
        headerHeight = AppUtils.dip2px(context, 99.0F);
        headerView = new PullHeaderView(context, 1, getResources().getString(R.string.pull_to_refresh_release_down),
                getResources().getString(R.string.pull_to_refresh_pull_label_down), getResources().getString(R.string.pull_to_refresh_refreshing_label));
        headerView.setTag(-1);
        addView(headerView);
    }

    public void setListView(AbsListView listView) {
        this.listView = listView;
    }

    public void setScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    public void setVerticalPagerView(VerticalPagerView verticalPagerView) {
        this.verticalPagerView = verticalPagerView;
    }

    public void setLabels(String pullLabel, String refreshingLabel, String releaseLabel) {
        headerView.setLabels(pullLabel, refreshingLabel, releaseLabel);
    }

    public void setSubLabels(String subLabel) {
        headerView.setSubLables(subLabel);
    }

    public void setTextColorType(int whiteTheme) {
        if (whiteTheme == 1) {
            headerView.setTextColor(context.getResources().getColor(R.color.white));
            headerView.setSubTextColor(context.getResources().getColor(R.color.trans_white));
        } else {
            headerView.setTextColor(context.getResources().getColor(R.color.black));
            headerView.setSubTextColor(context.getResources().getColor(R.color.trans_black));
        }
    }

    /**
     * 是否开启下拉刷新
     */
    public void setIsCanPullToRefresh(boolean can) {
        canPullToRefresh = can;
    }

    /**
     * The header is placed from -headerHeight to 0, above the visible area, so it only shows while
     * scrollY is negative.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();

        if (headerView != null) {
            headerView.layout(0, -headerHeight, measuredWidth, 0);
        }
    }

    /**
     * Pullability is decided once, at the start of the gesture, and the decision flags are cleared
     * so each gesture is classified afresh.
     */
    private void handleDown(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        updateCanPull(ev.getY());

        isGestureDecided = false;
        isDragging = false;
    }

    /**
     * Classifies the gesture once it moves past touchSlop. Vertical movement is tested first.
     * Horizontal movement past the slop settles the gesture without intercepting, so children keep
     * it. diff < 0 means the finger moved down.
     */
    public boolean checkIntercept(MotionEvent ev) {
        float currX = ev.getX();
        float currY = ev.getY();

        boolean isIntercept = false;

        if (!isGestureDecided) {

            int diffX = (int) Math.abs(downX - currX);
            int diffY = (int) Math.abs(downY - currY);

            // 判断移动的距离是否超过一定范围
            if (diffY > touchSlop) {
                int diff = (int) (downY - currY);
                // 判断用户的手势意图是下拉还是上推动作
                if (diff < 0 && (canPullDown)) {
                    isIntercept = true;
                } else if (diff > 0 && (canPullUp)) {
                    isIntercept = true;
                }
                if (isIntercept) {
                    // Drags are applied relative to the current scroll, e.g. -headerHeight while
                    // refreshing, so the header does not jump.
                    startScrollY = getNowScrollY();
                    setScrollingCacheEnabled(true);
                    isDragging = true;
                }
                isGestureDecided = true;
            } else if (diffX > touchSlop) {
                isGestureDecided = true;
            }
        }
        return isIntercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // No interception while the scroller is still animating.
        if (!scroller.isFinished())
            return false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handleDown(ev);
                break;

            case MotionEvent.ACTION_MOVE:
                return checkIntercept(ev);

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        int action = ev.getAction();
        float currY = ev.getY();

        switch (action) {

            case MotionEvent.ACTION_MOVE: {
                // Checked here too, because if no child took the down event, later moves come
                // straight to onTouchEvent without passing through onInterceptTouchEvent.
                checkIntercept(ev);

                if (isDragging) {
                    int diff = (int) (currY - downY);
                    int newScrollY;// 新的滚动位置
                    // Dragging moves at half speed while refreshing and 1:1 at rest.
                    if (pullState == -1) {
                        newScrollY = startScrollY - diff / 2;
                    } else {
                        newScrollY = startScrollY - diff;
                    }
                    // Pulling down is always damped by half. For example, startScrollY 0 and a
                    // finger moved 300px down give newScrollY -150. Passing -headerHeight switches
                    // the label to "release".
                    if (newScrollY < 0) {
                        newScrollY = startScrollY - diff / 2;
                        if (newScrollY > -headerHeight) {// 松开刷新变回下拉刷新
                            if (null != headerView && refreshState == 1) {
                                headerView.showPullLabel();
                                refreshState = 0;
                            }
                        } else {
                            if (null != headerView && refreshState == 0) {
                                headerView.showReleaseLabel();
                                refreshState = 1;
                            }
                        }
                    } else if(newScrollY > 0){
                        newScrollY = 0;
                    }
                    doScrollTo(0, newScrollY);
                }
            }

            break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isDragging) {
                    int diff = (int) (currY - downY);
                    // Release thresholds are 100px in either direction. A smaller move keeps
                    // pullState, so the view snaps back to where it was.
                    if (diff > 100) {
                        int st = getScrollY();
                        if (st < -headerHeight) {
                            pullState = -1;
                            refreshState = 2;
                            headerView.showRefreshing();
                        } else {
                            pullState = 0;
                        }
                    } else if (diff < -100) {
                        // A push up steps from -1 to 0 and never goes above 0.
                        pullState += 1;
                        if (pullState > 0) {
                            pullState = 0;
                        }
                    }
                    smoothScrollTo(pullState, true);
                    // onPullReset fires when the animation starts, not when it ends.
                    if (refreshListener != null && pullState == 0) {
                        refreshListener.onPullReset();
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN: {
                handleDown(ev);
            }

            break;
            default:
                break;
        }
        // All events are consumed so the rest of the gesture keeps arriving here.
        return true;
    }

    /**
     * 滑动到指定位置
     *
     * @param toScreen    -1 为刷新位置，0 为初始位置
     * @param autoRefresh 未使用
     */
    private void smoothScrollTo(int toScreen, boolean autoRefresh) {
        if (isAnimating) {
            return;
        }
        int toY;
        if (toScreen == -1) {
            toY = -headerHeight;
        } else if (toScreen == 0) {
            toY = 0;
        } else {
            toY = 0;
        }
        int fromY = getNowScrollY();
        setScrollingCacheEnabled(true);
        int delta = toY - fromY;
        float diffDistance = Math.abs(delta);
        // Duration scales with distance, with one headerHeight equal to 300ms, capped at 300. For
        // example, with headerHeight 198: 99px gives 150ms, and 40px gives about 60ms, which is
        // raised to 100ms.
        float diffAbsDistance = diffDistance / (float) headerHeight * 300;
        // pullState is set before the animation, so isRefreshing reports the target straight away.
        pullState = toScreen;
        int duration = (int) Math.min(diffAbsDistance, 300);
        if (duration < 80)
            duration = 100;
        isAnimating = true;
        scroller.startScroll(0, fromY, 0, delta, duration);
        invalidate();
    }

    public boolean isRefreshing() {
        return pullState == -1;
    }

    /**
     * 重置下拉控件
     */
    public void reset() {
        smoothScrollTo(0, false);
    }

    public int getNowScrollY() {
        return getScrollY();
    }

    @Override
    public void computeScroll() {
        if (!scroller.isFinished() && scroller.computeScrollOffset()) {
            doScrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        } else {
            // isAnimating is cleared in onScrollFinished, so the finish handling runs once per
            // animation.
            if (isAnimating) {
                onScrollFinished();
            }
        }
    }

    private void onScrollFinished() {
        isAnimating = false;
        // Labels are reset unless the header is parked at the refresh position.
        if (pullState != -1 && refreshState != 0) {
            refreshState = 0;
            headerView.resetState();
        }
        setScrollingCacheEnabled(false);
        // onRefreshStart fires only after the header has reached the refresh position.
        if (refreshListener != null && pullState == -1) {
            refreshListener.onRefreshStart();
        }
    }

    /**
     * 具体的滚动处理函数
     */
    private void doScrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    /**
     * At rest only pulling down is allowed. The source checked is verticalPagerView first, then
     * listView, then scrollView, and with none set it is always allowed. While refreshing, both
     * directions are allowed so the header can be pushed away.
     */
    private void updateCanPull(float currY) {
        if (pullState == 0) {
            if (canPullToRefresh) {
                if (verticalPagerView != null)
                    canPullDown = verticalPagerView.isMonthScreen();
                else if (listView != null) {
                    canPullDown = listView.getFirstVisiblePosition() == 0;
                } else if (scrollView != null) {
                    canPullDown = scrollView.getScrollY() == 0;
                } else {
                    canPullDown = true;
                }
            } else {
                canPullDown = false;
            }
            canPullUp = false;
        } else {
            canPullDown = true;
            canPullUp = true;
        }
    }

    public interface RefreshListener {
        void onPullReset();

        void onRefreshStart();
    }

    private RefreshListener refreshListener;

    public void setOnRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * Drawing cache is turned on for visible children while moving and off when the animation
     * finishes.
     */
    private void setScrollingCacheEnabled(boolean enable) {
        final int size = getChildCount();
        for (int i = 0; i < size; ++i) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.setDrawingCacheEnabled(enable);
            }
        }
    }

}
