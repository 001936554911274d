package cn.ralvitor.ecalendar.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;

public class MyHorizontalScrollView extends RelativeLayout {
    public static interface PageListener {
        public void onPageLeaving(int whichPage);

        public void onPageSettled(int whichPage);
    }

    private PageListener listener;

    private Context context;

    /**
     * 当前view的宽度
     */
    private int viewWidth = 0;

    private int viewHeight = 0;
    /**
     * 当前选中的页(默认为1, 0-1 各一个控件)
     */
    private int currentPage = 1;

    View firstPage;
    View secondPage;

    private boolean firstAnimation = true;

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        try {
            int tag = Integer.valueOf(String.valueOf(child.getTag())).intValue();
        } catch (Exception e) {
            // a tag that is not a number is ignored
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int childCount = getChildCount();
        View child;

        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        int tag = 0;
        // A child tagged 0 becomes the first page and one tagged 1 the second. A child whose tag
        // isn't a number also becomes the first page, and other numbers are skipped. A later child
        // replaces an earlier one in the same role.
        for (int i = 0; i < childCount; i++) {
            child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                try {
                    tag = Integer.valueOf(String.valueOf(child.getTag())).intValue();
                } catch (Exception e) {
                    // a child without a numeric tag is taken as the first page
                    firstPage = child;
                    continue;
                }
                if (tag == 0) {
                    firstPage = child;
                }else if (tag == 1)
                {
                    secondPage = child;
                }
            }
        }
    }

    public void setMyHorizontalScrollViewListener(PageListener pageListener) {
        this.listener = pageListener;
    }

    public int getCurrentPosition() {
        return currentPage;
    }

    /**
     * Nothing happens when the page is already current. onPageLeaving receives the old page,
     * before currentPage changes.
     */
    public void setToPage(int pageNumber) {
        if (currentPage != pageNumber) {
            if (listener != null) {
                listener.onPageLeaving(getCurrentPosition());
            }
            currentPage = pageNumber;
            playPageAnimation(currentPage);
        }
    }

    /**
     * Page 0 fades the first page in while the second page fades out in 300 ms. The fade-in takes
     * 1000 ms the first time and 500 ms after that. Page 1 does the reverse. Any other value only
     * turns the drawing cache on. Both pages must already have been assigned by onLayout.
     */
    private void playPageAnimation(int currentRight) {
        setScrollingCacheEnabled(true);
        if (currentRight == 0) {
            firstPage.setVisibility(View.VISIBLE);
            AlphaAnimation m_anima = new AlphaAnimation(0, 1);
            m_anima.setDuration(firstAnimation?1000:500);
            firstAnimation = false;
            m_anima.setAnimationListener(new ScrollResetListener(this));

            AlphaAnimation leftHideAnim = new AlphaAnimation(1, 0);
            leftHideAnim.setDuration(300);
            leftHideAnim.setAnimationListener(new LeftArrowHideListener(this));
            secondPage.startAnimation(leftHideAnim);
            firstPage.startAnimation(m_anima);

        } else if (currentRight == 1) {
            secondPage.setVisibility(View.VISIBLE);
            AlphaAnimation m_anima = new AlphaAnimation(0, 1);
            m_anima.setDuration(500);
            m_anima.setAnimationListener(new ScrollRestoreListener(this));

            AlphaAnimation rightHideAnim = new AlphaAnimation(1, 0);
            rightHideAnim.setDuration(300);
            rightHideAnim.setAnimationListener(new RightArrowHideListener(this));
            firstPage.startAnimation(rightHideAnim);
            secondPage.startAnimation(m_anima);
        }
    }

    private void setScrollingCacheEnabled(boolean enabled) {

        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View view = getChildAt(i);
            if (view.getVisibility() != GONE) {
                view.setDrawingCacheEnabled(enabled);
            }
        }
    }

    /**
     * Ends a page change: turns the drawing cache off again and reports the page that is now
     * current.
     */
    final void finishScroll() {
        setScrollingCacheEnabled(false);
        if (listener != null) {
            listener.onPageSettled(getCurrentPosition());
        }
    }
}
