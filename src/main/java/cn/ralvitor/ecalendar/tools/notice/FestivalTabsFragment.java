package cn.ralvitor.ecalendar.tools.notice;

import android.graphics.Color;
import android.os.Bundle;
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
 * Three tabs backed by a ViewPager. The view is built in onCreate, so onCreateView only returns
 * it.
 */
public class FestivalTabsFragment extends BaseFragment3 {
    private ViewPager viewPager;
    private TabPageIndicator indicator;
    PageSelectListener pageCallback;

    private View rootView;
    NoticeListFragment birthdayFragment;
    private JieqiListFragment noticeFragment;
    private HolidayListFragment holidayFragment;
    private String[] tabTitles;

    public static FestivalTabsFragment newInstance() {
        return new FestivalTabsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached view is reused, so it is detached from any earlier parent before being
        // returned.
        if (rootView != null)
            if (rootView.getParent() != null)
                ((ViewGroup) rootView.getParent()).removeView(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onPageStart("main.recordView.holiday");
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd("main.recordView.holiday");
    }

    public void setupViews() {
        int red = Color.red(AppConstants.themeColorSecondary);
        int blue = Color.blue(AppConstants.themeColorSecondary);
        int green = Color.green(AppConstants.themeColorSecondary);
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_fes_jieqi_list, null);
        tabTitles = getActivity().getResources().getStringArray(R.array.fes_and_jieqi_type);
        indicator = (TabPageIndicator) rootView.findViewById(R.id.indicator);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        indicator.setIndicatorWidthSelfAdaption(true);
        // 0x99 is 153 out of 255, about 60% opacity. The background at 0x1a is 26 out of 255,
        // about 10%.
        indicator.setCustomColors(Color.argb(0x99, red, green, blue), this.getResources().getColor(R.color.trans));
        indicator.setBackgroundColor(Color.argb(0x1a, red, green, blue));
        indicator.setTextSize(16);
        // Uses this fragment's child manager, not the activity's manager.
        FestivalPagerAdapter adapter = new FestivalPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);

        // pageListener is assigned in a field initializer, which runs at construction and
        // therefore before onCreate calls this.
        indicator.setOnPageChangeListener(pageListener);
        indicator.selectTab(0, false);
    }

    class FestivalPagerAdapter extends FragmentPagerAdapter {
        public FestivalPagerAdapter(android.support.v4.app.FragmentManager fm) {
            super(fm);
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            android.support.v4.app.Fragment fragment = null;
            boolean isViewPager = false;
            switch (position) {
                case 0:
                    if (birthdayFragment == null) {
                        // Computed only when the fragment is first created, from the page current
                        // at that moment.
                        isViewPager = currentPage == position;
                        birthdayFragment = NoticeListFragment.newInstance(isViewPager, -7);
                    }
                    fragment = birthdayFragment;
                    break;
                case 1:
                    if (noticeFragment == null) {
                        noticeFragment = JieqiListFragment.newInstance();
                    }
                    fragment = noticeFragment;
                    break;
                case 2:
                    if (holidayFragment == null) {
                        holidayFragment = HolidayListFragment.newInstance();
                    }
                    fragment = holidayFragment;
                    break;
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After a restore, FragmentPagerAdapter can return an existing fragment without
            // calling getItem, so the fields are filled here as well.
            Object fragment = super.instantiateItem(container, position);
            switch (position) {
                case 0:
                    if (birthdayFragment == null) {
                        birthdayFragment = (NoticeListFragment) fragment;
                    }
                    break;
                case 1:
                    if (noticeFragment == null) {
                        noticeFragment = (JieqiListFragment) fragment;
                    }
                    break;
                case 2:
                    if (holidayFragment == null) {
                        holidayFragment = (HolidayListFragment) fragment;
                    }
                    break;
                default:
                    fragment = null;
                    break;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside tabTitles. toUpperCase uses the default locale.
            return tabTitles[position % tabTitles.length].toUpperCase();
        }

        @Override
        public int getCount() {
            // getItem returns a fragment only for positions 0 to 2, so more titles would produce
            // null pages.
            return tabTitles.length;
        }
    }

    int currentPage = 0;
    private ViewPager.OnPageChangeListener pageListener = new FestivalPageChangeListener(this);

    public void setPageCallback(PageSelectListener callback) {
        this.pageCallback = callback;
    }

}
