package cn.ralvitor.ecalendar.view.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;

/**
 * Horizontally scrolling strip with one tab per page of the bound ViewPager. Each tab is a
 * FrameLayout holding a TabView and a 2dp indicator bar, and the tabs are kept in parallel lists
 * by index.
 */
public class TabPageIndicator extends HorizontalScrollView implements PageChangeCallback {
    private static final CharSequence EMPTY_TITLE = "";

    private boolean indicatorWidthSelfAdaption = false;
    Runnable tabSelector;
    private Context context;

    private final TabClickListener tabClickListener = new TabClickListener(this);

    private final TabContainer tabContainer;
    ViewPager viewPager;

    /**
     * tabViews and indicatorViews stay index-aligned with tabContainer's children, and
     * populateTabs clears all three together. selectTab relies on this when it reads
     * tabViews.get(i) for each child.
     */
    private ArrayList<TabView> tabViews = new ArrayList<TabView>();

    private ArrayList<ImageView> indicatorViews = new ArrayList<ImageView>();

    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * -1 leaves the text size from the tab style untouched.
     */
    private int tabTextSize = -1;

    /** support custom colors */
    private int selectedTextColor;

    /** support custom colors */
    private int unselectedTextColor;

    private boolean hasCustomColors;

    private int selectedTabIndex;
    public void setIndicatorWidthSelfAdaption(boolean indicatorWidthSelfAdaption) {
        this.indicatorWidthSelfAdaption = indicatorWidthSelfAdaption;
    }

    public void setTextSize(int size){
        tabTextSize = size;
    }

    /** Colors of the unselected tabs: text color and indicator color. */
    public void setCustomColors(int selectedTextColor, int unselectedTextColor){
        hasCustomColors = true;
        this.selectedTextColor = selectedTextColor;
        this.unselectedTextColor = unselectedTextColor;
    }

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setHorizontalScrollBarEnabled(false);

        tabContainer = new TabContainer(context, R.attr.vpiTabPageIndicatorStyle);
        addView(tabContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    TabSelectionListener tabSelectionListener;

    public void setOnTabReselectedListener(TabSelectionListener listener) {
        tabSelectionListener = listener;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an exact width the viewport is filled, so a few weighted tabs stretch across the
        // whole bar.
        final boolean lockedExpanded = widthMode == MeasureSpec.EXACTLY;
        setFillViewport(lockedExpanded);

        final int childCount = tabContainer.getChildCount();
        // Tab width is capped only for two or more tabs under a bounded width. More than two tabs
        // may take 40% each (1000px gives 400px), and exactly two may take half.
        if (childCount > 1 && (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)) {
            if (childCount > 2) {
                maxTabWidth = (int)(MeasureSpec.getSize(widthMeasureSpec) * 0.4f);
            } else {
                maxTabWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
            }
        } else {
            // A non-positive cap disables the limit in TabView.onMeasure.
            maxTabWidth = -1;
        }

        // The width is sampled before and after measuring so the selected tab is re-centred only
        // when the size really changed.
        final int oldWidth = getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int newWidth = getMeasuredWidth();

        if (lockedExpanded && oldWidth != newWidth) {
            // Recenter the tab display if we're at a new (scrolled) position.
            setCurrentItem(selectedTabIndex);
        }
    }

    /**
     * The scroll is posted so it runs after layout, and any pending older scroll is cancelled so
     * only the latest target applies. tabSelector is kept so it can be reposted on attach and
     * removed on detach.
     */
    private void scrollToTab(int tabIndex) {
        final View tabView = tabContainer.getChildAt(tabIndex);
        if (tabSelector != null) {
            removeCallbacks(tabSelector);
        }
        tabSelector = new TabScroller(this, tabView);
        post(tabSelector);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A scroll queued while detached is reposted once the view is back in a window.
        if (tabSelector != null) {
            post(tabSelector);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (tabSelector != null) {
            removeCallbacks(tabSelector);
        }
    }

    /**
     * Each tab gets width 0 and weight 1, so tabs share the container equally when it fills the
     * viewport.
     */
    private void addTab(int index, CharSequence text, int iconResId) {
        FrameLayout tabll  = new FrameLayout(getContext());
        TabView tabView = new TabView(getContext());

        tabView.tabIndex = index;
        tabView.setFocusable(true);
        tabView.setOnClickListener(tabClickListener);
        tabView.setGravity(Gravity.CENTER);
        tabView.setText(text);
        if (tabTextSize != -1) {
            tabView.setTextSize(tabTextSize);
        }

        if (iconResId != 0) {
            tabView.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
        }
        tabll.addView(tabView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        ImageView iv = new ImageView(getContext());
        FrameLayout.LayoutParams ivlp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, AppUtils.dipToPx(getContext(), 2.0F));
        // In self-adapting mode the bar is as wide as the title text plus 7dp, centred, and lifted
        // 2dp off the bottom. Otherwise it spans the full tab.
        if(indicatorWidthSelfAdaption) {
            ivlp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            ivlp.bottomMargin = AppUtils.dipToPx(getContext(), 2.0F);
            ivlp.width = (int) tabView.getPaint().measureText(text.toString()) + AppUtils.dipToPx(getContext(), 7.0F);
        } else{
            ivlp.gravity = Gravity.BOTTOM;
        }
        tabll.addView(iv, ivlp);

        tabContainer.addView(tabll, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));

        tabViews.add(tabView);
        indicatorViews.add(iv);
    }

    @Override
    public void onPageScrollStateChanged(final int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    /**
     * Keeps the highlight in step with swipes before forwarding to the caller's listener.
     */
    @Override
    public void onPageSelected(final int position) {
        setCurrentItem(position);
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    /**
     * Binding the same pager again does nothing. The indicator takes over the pager's page-change
     * listener, so callers should register through setOnPageChangeListener. It throws before
     * changing any state if the pager has no adapter.
     */
    public void setViewPager(ViewPager view) {
        if (viewPager == view) {
            return;
        }
        if (viewPager != null) {
            viewPager.setOnPageChangeListener(null);
        }
        final PagerAdapter adapter = view.getAdapter();
        if (adapter == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        viewPager = view;
        view.setOnPageChangeListener(this);
        populateTabs();
    }

    /**
     * Rebuilds every tab from the adapter and needs a bound pager. Null titles become empty
     * strings, so addTab never measures null text.
     */
    public void populateTabs(){
        tabContainer.removeAllViews();
        tabViews.clear();
        indicatorViews.clear();
        final PagerAdapter adapter = viewPager.getAdapter();
        // Icons are shown only when the adapter implements TabIconProvider, and an id of 0 means
        // no icon.
        final TabIconProvider iconProvider = adapter instanceof TabIconProvider ? (TabIconProvider)adapter : null;
        final int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            if (title == null) {
                title = EMPTY_TITLE;
            }
            int iconResId = 0;
            if (iconProvider != null) {
                iconResId = iconProvider.getIconResId(i);
            }
            addTab(i, title, iconResId);

        }
        if (count > 0 && selectedTabIndex >= count) {
            selectedTabIndex = count - 1;
        }
        setCurrentItem(selectedTabIndex);

        requestLayout();
    }

    /**
     * Moves the pager and recolours every tab. The selected tab's text and bar use the theme
     * primary color. Unselected tabs use gray2 text on a white bar, or the values from
     * setCustomColors once those have been set.
     */
    public void selectTab(int item, boolean scroll){
        if(viewPager == null){
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        selectedTabIndex = item;
        viewPager.setCurrentItem(item, scroll);
        final int tabCount = tabContainer.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            final View child = tabContainer.getChildAt(i);
            final boolean isSelected = (i == item);
            child.setSelected(isSelected);
            if (isSelected) {
                scrollToTab(item);
                tabViews.get(i).setTextColor(AppConstants.themeColorPrimary);
                indicatorViews.get(i).setBackgroundColor(AppConstants.themeColorPrimary);
            }else{
                if(!hasCustomColors){
                    tabViews.get(i).setTextColor(getResources().getColor(R.color.gray2));
                    indicatorViews.get(i).setBackgroundColor(getResources().getColor(R.color.white));
                }else{
                    tabViews.get(i).setTextColor(selectedTextColor);
                    indicatorViews.get(i).setBackgroundColor(unselectedTextColor);
                }
            }
        }
    }

    public void setCurrentItem(int item) {
        selectTab(item, true);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    /** constrained max width */
    private int maxTabWidth;

    class TabView extends TextView {

        private int tabIndex;

        public TabView(Context context) {
            super(context, null, R.attr.vpiTabPageIndicatorStyle);
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            // A title wider than the cap is measured again at exactly the cap, so a long title
            // cannot widen its tab past the limit.
            if (maxTabWidth > 0 && getMeasuredWidth() > maxTabWidth) {
                super.onMeasure(MeasureSpec.makeMeasureSpec(maxTabWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        }

        public int getTabIndex() {
            return tabIndex;
        }

    }

    /**
     * onTabReselected fires when the tapped tab is already the pager's current page, and
     * onTabSelected fires otherwise.
     */
    public interface TabSelectionListener {

        void onTabReselected(int position);

        void onTabSelected(int position);

    }

}
