package cn.ralvitor.ecalendar.tools.find;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar2.R;

import java.util.HashMap;

/**
 * 显示常用和历史工具
 *
 */
public class MoreToolsCommonActivity extends EFragmentActivity implements View.OnClickListener {
    private ToolGroup moreClick;
    private Button backButton;
    private FrameLayout commonFrame, historyFrame;
    private TextView commonText, historyText;
    private ImageView commonIcon, historyIcon;
    private ViewPager viewPager;

    private Context context;
    private int currentTab = 0;
    private String key = "";

    /**
     * Page fragments keyed by tab index, 0 common and 1 history. The pager serves these same
     * instances, and its page count is the map size.
     */
    private HashMap<Integer, Fragment> fragments = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_more_tools);
        context = getApplicationContext();
        // The intent must carry a ToolGroup under "more_click". If it is absent, the next line
        // throws.
        moreClick = (ToolGroup) getIntent().getSerializableExtra("more_click");
        key = moreClick.name;
        initViews();
    }

    private void initViews() {
        setTheme((RelativeLayout) findViewById(R.id.rl_root));
        backButton = (Button) findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.textView_title);
        // Falls back to a string resource when the group has no description.
        title.setText(TextUtils.isEmpty(moreClick.description) ? getString(R.string.more_tools_common) :
                moreClick.description);

        commonFrame = (FrameLayout) findViewById(R.id.fl_common);
        historyFrame = (FrameLayout) findViewById(R.id.fl_history);
        commonText = (TextView) findViewById(R.id.tv_common);
        historyText = (TextView) findViewById(R.id.tv_history);
        commonIcon = (ImageView) findViewById(R.id.iv_common);
        historyIcon = (ImageView) findViewById(R.id.iv_history);

        commonFrame.setOnClickListener(this);
        historyFrame.setOnClickListener(this);
        // Tab 0 is styled before the pager exists. The pager also starts on page 0, so the two
        // agree without a page-selected callback.
        selectTab(0);

        // The map must be filled before the adapter is set, because getCount reads its size.
        initFragments();
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setOnPageChangeListener(pageListener);
        viewPager.setAdapter(new CommonToolsPagerAdapter(getSupportFragmentManager()));
        viewPager.setCurrentItem(0);


    }

    /**
     * Keeps currentTab and the tab styling in step. Only 0 and 1 change the styling; any other
     * value just sets currentTab.
     */
    final void selectTab(int pos) {
        currentTab = pos;
        commonIcon.setBackgroundColor(AppConstants.themeColorSecondary);
        historyIcon.setBackgroundColor(AppConstants.themeColorSecondary);
        if (pos == 0) {
            commonText.setTextColor(AppConstants.themeColorPrimary);
            historyText.setTextColor(getResources().getColor(R.color.gray2));
            commonIcon.setVisibility(View.VISIBLE);
            historyIcon.setVisibility(View.INVISIBLE);
        } else if (pos == 1) {
            commonText.setTextColor(getResources().getColor(R.color.gray2));
            historyText.setTextColor(AppConstants.themeColorPrimary);
            commonIcon.setVisibility(View.INVISIBLE);
            historyIcon.setVisibility(View.VISIBLE);
        }
    }

    private void initFragments() {
        CommonToolsFragment commonFragment = new CommonToolsFragment();
        // Only the common fragment receives the key and group. The history fragment gets nothing.
        commonFragment.setParams(key, moreClick);
        fragments.put(0, commonFragment);
        HistoryToolsFragment historyFragment = new HistoryToolsFragment();
        fragments.put(1, historyFragment);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else if (v == commonFrame) {
            // A tab click only moves the pager. The styling follows through onPageSelected.
            if (currentTab != 0) {
                viewPager.setCurrentItem(0);
            }
        } else if (v == historyFrame) {
            if (currentTab != 1) {
                viewPager.setCurrentItem(1);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // Both swipes and tab clicks reach the styling through this callback.
            selectTab(position);
        }
    };

    class CommonToolsPagerAdapter extends FragmentPagerAdapter {

        public CommonToolsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // Returns the prebuilt instance. An index other than 0 or 1 gives null.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

    }

}
