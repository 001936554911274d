package cn.ralvitor.ecalendar.tools.notice;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.BaseFragment3;
import cn.ralvitor.ecalendar.view.viewpagerindicator.TabPageIndicator;
import cn.ralvitor.ecalendar2.R;

/**
 * Four-tab pager of NoticeAllFragment lists. The view is inflated once in onCreate and returned
 * again on every onCreateView.
 */
public class NoticeTabsFragment extends BaseFragment3 {

    /**
     * Type codes passed to NoticeAllFragment.newInstance, one per tab in the order 0 to 3.
     */
    private static final int ALL = -8;
    private static final int BIRTHDAY = -4;
    private static final int ANNIVERSARY = -5;
    private static final int GOVERNMENTAL_TOUR = -6;

    private View contentView;
    private TabPageIndicator indicator;
    private ViewPager viewPager;
    private String[] tabTitles;
    NoticeAllFragment firstFragment;
    NoticeAllFragment secondFragment;
    NoticeAllFragment thirdFragment;
    NoticeAllFragment fourthFragment;
    /**
     * Index of the selected tab. Tabs 0 to 3 map to firstFragment through fourthFragment.
     */
    int currentPage = 0;
    PageSelectListener pageSelectListener;

    public static NoticeTabsFragment newInstance(boolean isSelect) {
        NoticeTabsFragment fragment = new NoticeTabsFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSelect", isSelect);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Building the views here rather than in onCreateView means one contentView is kept across
        // view recreation.
        setupViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A reused view may still be attached to its old container. Detaching it first avoids the
        // "child already has a parent" exception when it is added again.
        if (contentView != null && contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks only the current tab as selected when the fragment resumes.
        if (firstFragment != null)
            this.firstFragment.setSelected(currentPage == 0);
        if (secondFragment != null)
            this.secondFragment.setSelected(currentPage == 1);
        if (thirdFragment != null)
            this.thirdFragment.setSelected(currentPage == 2);
        if (fourthFragment != null)
            this.fourthFragment.setSelected(currentPage == 3);
        com.umeng.analytics.MobclickAgent.onPageStart("main.recordView.festival");
    }

    @Override
    public void onPause() {
        super.onPause();
        // While paused, no tab is marked as selected.
        if (firstFragment != null)
            this.firstFragment.setSelected(false);
        if (secondFragment != null)
            this.secondFragment.setSelected(false);
        if (thirdFragment != null)
            this.thirdFragment.setSelected(false);
        if (fourthFragment != null)
            this.fourthFragment.setSelected(false);
        com.umeng.analytics.MobclickAgent.onPageEnd("main.recordView.festival");
    }

    public void setupViews() {
        int red = Color.red(AppConstants.themeColorSecondary);
        int blue = Color.blue(AppConstants.themeColorSecondary);
        int green = Color.green(AppConstants.themeColorSecondary);
        contentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_notice_list, null);
        tabTitles = getActivity().getResources().getStringArray(R.array.festival_type_);
        indicator = (TabPageIndicator) contentView.findViewById(R.id.indicator);
        viewPager = (ViewPager) contentView.findViewById(R.id.viewpager);
        indicator.setIndicatorWidthSelfAdaption(true);
        // The selected indicator uses the secondary theme colour at alpha 153 (153/255 = 60%). The
        // strip background uses alpha 26 (about 10%).
        indicator.setCustomColors(Color.argb(153, red, green, blue), getResources().getColor(R.color.trans));
        indicator.setBackgroundColor(Color.argb(26, red, green, blue));
        indicator.setTextSize(16);
        // Pages are added through this fragment's child fragment manager.
        NoticePagerAdapter pagerAdapter = new NoticePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        indicator.setViewPager(viewPager);
        indicator.setOnPageChangeListener(pageChangeListener);
        // Selects the first tab without animation.
        indicator.selectTab(0, false);
    }

    /**
     * Field initializers run at construction, before onCreate, so this listener exists when
     * setupViews attaches it.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new TabPageChangeListener(this);

    public int getCurrentPage() {
        return currentPage;
    }

    public void setPageSelectListener(PageSelectListener pageSelectListener) {
        this.pageSelectListener = pageSelectListener;
    }

    /**
     * Caches each page in the outer fields so that selection changes can be pushed to it.
     */
    class NoticePagerAdapter extends FragmentPagerAdapter {

        public NoticePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Creates each page at most once. Positions 0 to 3 get ALL, BIRTHDAY, ANNIVERSARY and
         * GOVERNMENTAL_TOUR; any other position returns null.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    if (firstFragment == null)
                        firstFragment = NoticeAllFragment.newInstance(currentPage == position, ALL);
                    fragment = firstFragment;
                    break;
                case 1:
                    if (secondFragment == null)
                        secondFragment = NoticeAllFragment.newInstance(currentPage == position, BIRTHDAY);
                    fragment = secondFragment;
                    break;
                case 2:
                    if (thirdFragment == null)
                        thirdFragment = NoticeAllFragment.newInstance(currentPage == position, ANNIVERSARY);
                    fragment = thirdFragment;
                    break;
                case 3:
                    if (fourthFragment == null)
                        fourthFragment = NoticeAllFragment.newInstance(currentPage == position, GOVERNMENTAL_TOUR);
                    fragment = fourthFragment;
                    break;

            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object obj = super.instantiateItem(container, position);
            // Keep references to fragments restored by the FragmentManager
            switch (position) {
                case 0:
                    // Only empty fields are filled, so a page that is already cached is kept.
                    if (firstFragment == null)
                        firstFragment = (NoticeAllFragment) obj;
                    break;
                case 1:
                    if (secondFragment == null)
                        secondFragment = (NoticeAllFragment) obj;
                    break;
                case 2:
                    if (thirdFragment == null)
                        thirdFragment = (NoticeAllFragment) obj;
                    break;
                case 3:
                    if (fourthFragment == null)
                        fourthFragment = (NoticeAllFragment) obj;
                    break;
                default:
                    // Positions beyond 3 yield null.
                    obj = null;
                    break;
            }
            return obj;
        }


        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the lookup inside the array. Titles are shown upper-cased.
            return tabTitles[position % tabTitles.length].toUpperCase();
        }

        @Override
        public int getCount() {
            // The count follows the string array, while getItem handles only positions 0 to 3.
            return tabTitles.length;
        }
    }
}
