package cn.ralvitor.ecalendar.tools.life;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.common.LoadingView;
import cn.ralvitor.ecalendar.common.StatisticsUtils;
import cn.ralvitor.ecalendar.common.customviews.CustomHorizontalScrollView;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.CacheManager;
import cn.ralvitor.ecalendar.sync.SyncSettings;
import cn.ralvitor.ecalendar.tools.life.bean.NamedId;
import cn.ralvitor.ecalendar2.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Pager of today's tags, with a scrollable tag strip and a "more" button. Cached data is shown
 * first, then network data replaces it.
 */
public class LifeMoreTagsContentActivity extends EFragmentActivity {
    private final String tagName = "LifeMoreTagsContentActivity";
    LinearLayout topLayout;
    private LinearLayout rootLayout, tagsLayout;
    ViewPager viewPager;
    private Button backButton;
    private TextView moreText;
    private CustomHorizontalScrollView tagScrollView;
    private int redComponent, blueComponent, greenComponent;
    private LayoutInflater inflater;
    private LinearLayout.LayoutParams tagLayoutParams;
    private FragmentListAdapter pagerAdapter;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    TagsPopupWindow popupWindow;
    private int edgePadding, moreWidth, tagWidth;
    final private int maxVisibleTags = 6;
    List<NamedId> tags = new ArrayList<>();
    private String pendingData = "";
    SyncSettings syncManager;
    protected RelativeLayout noDataLayout;
    protected TextView noDataText;
    protected LoadingView loadingView;
    boolean loading = false;
    private int currentYear, currentMonth, currentDay;
    TagHandler handler = new TagHandler();
    final int msgLoaded = 1, msgFailed = 2, msgScrollToTab = 3;
    boolean hasHistory, hasCache;
    String tabId = "";
    private int selectedIndex = 0;
    ArrayList<String> tabNames = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_life_more_tags_content);
        if (getIntent().hasExtra("tab_id")) {
            tabId = getIntent().getStringExtra("tab_id");
        }
        initViews();
        // The cache is parsed before the network request so that tabs can appear early. An empty
        // cache posts nothing, so it cannot flash the no-data view.
        loadCachedData();
        loadData(1);
    }

    private void initViews() {
        redComponent = Color.red(AppConstants.themeColorSecondary);
        blueComponent = Color.blue(AppConstants.themeColorSecondary);
        greenComponent = Color.green(AppConstants.themeColorSecondary);

        Calendar cal = Calendar.getInstance();
        currentYear = cal.get(Calendar.YEAR);
        currentMonth = cal.get(Calendar.MONTH) + 1;
        currentDay = cal.get(Calendar.DAY_OF_MONTH);

        syncManager = SyncSettings.getInstance(this);
        inflater = LayoutInflater.from(this);
        edgePadding = AppUtils.dpToPx(this, 20.0F);
        moreWidth = AppUtils.dpToPx(this, 40.0F);
        // Default tag width is a quarter of the width between the two edge paddings. buildTabs
        // uses it as an upper bound when there are few tags.
        tagWidth = (AppConstants.screenWidth - edgePadding * 2) / 4;

        rootLayout = (LinearLayout) findViewById(R.id.ll_root);
        backButton = (Button) findViewById(R.id.btn_back);
        noDataLayout = (RelativeLayout) findViewById(R.id.rl_no_data);
        noDataText = (TextView) findViewById(R.id.tv_nodata);
        loadingView = (LoadingView) findViewById(R.id.loadingView);
        tagScrollView = (CustomHorizontalScrollView) findViewById(R.id.horizontalScrollView);
        tagsLayout = (LinearLayout) findViewById(R.id.ll_tags);
        topLayout = (LinearLayout) findViewById(R.id.ll_top);
        moreText = (TextView) findViewById(R.id.tv_more);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        setTheme(rootLayout);
        pagerAdapter = new FragmentListAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new TagsPageChangeListener(this));
        // Alpha 0x1A is 26/255, about 10% of the secondary theme color. The 0x99 text alpha is
        // 153/255, about 60%.
        topLayout.setBackgroundColor(Color.argb(0x1A, redComponent, greenComponent, blueComponent));
        moreText.setBackgroundColor(Color.argb(0x1A, redComponent, greenComponent, blueComponent));
        moreText.setTextColor(Color.argb(0x99, redComponent, greenComponent, blueComponent));
        backButton.setOnClickListener(clickListener);
        noDataLayout.setOnClickListener(clickListener);
        moreText.setOnClickListener(clickListener);
    }

    /** Scrolls the tag strip so that the tag of the current page is fully visible. */
    final void scrollToSelectedTab() {
        // Assumes tag views and pager pages share the same order, and that the strip has been laid
        // out. Before buildTabs there is no child at the index.
        int index = viewPager.getCurrentItem();
        View child = tagsLayout.getChildAt(index);
        int[] location = new int[2];
        child.getLocationOnScreen(location);
        // A tag that overflows into the "more" area on the right scrolls right by its overflow.
        // With screen 1080, more 120, tag at x 900 and width 200, it scrolls by 900 + 200 + 120 -
        // 1080 = 140. One that starts left of the padding scrolls left by location[0] -
        // edgePadding.
        if (location[0] > edgePadding && location[0] + child.getWidth() > AppConstants.screenWidth - moreWidth) {
            tagScrollView.smoothScrollBy(location[0] + child.getWidth() + moreWidth - AppConstants.screenWidth, 0);
        } else if (location[0] >= AppConstants.screenWidth - moreWidth) {
            tagScrollView.smoothScrollBy(location[0] + child.getWidth() + moreWidth - AppConstants.screenWidth, 0);
        } else if (location[0] < edgePadding && location[0] + child.getWidth() >= edgePadding) {
            tagScrollView.smoothScrollBy(location[0] - edgePadding, 0);
        } else if (location[0] + child.getWidth() <= edgePadding) {
            tagScrollView.smoothScrollBy(location[0] - edgePadding, 0);
        }
        updateTabColors();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsUtils.recordEvent("page_view", -2, 1, 0, "", "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        StatisticsUtils.recordEvent("return", -2, 1, 0, "", "");
    }

    private View.OnClickListener clickListener = new TagsClickListener(this);

    private void buildTabs() {
        try {
            fragments.clear();
            tagsLayout.removeAllViews();
            int size = tags.size();
            int tagWidth = 0;
            if (size >= maxVisibleTags) {
                // many tags: size them so that about five fit beside the "more" button
                tagWidth = (AppConstants.screenWidth - edgePadding - moreWidth) / (maxVisibleTags - 1);
                tagWidth = tagWidth - tagWidth / 2 / (maxVisibleTags - 1);
                // With exactly six tags the "more" button is hidden and the padding returns to
                // both sides. With seven or more, the right padding is dropped to make room for
                // the button.
                if (size == maxVisibleTags) {
                    moreText.setVisibility(View.GONE);
                    topLayout.setPadding(edgePadding, 0, edgePadding, 0);
                } else {
                    moreText.setVisibility(View.VISIBLE);
                    topLayout.setPadding(edgePadding, 0, 0, 0);
                }

            } else {
                moreText.setVisibility(View.GONE);
                topLayout.setPadding(edgePadding, 0, edgePadding, 0);
                // Tags share the width evenly. A size of 0 would throw here and be swallowed by
                // the catch below; msgLoaded only calls this method when tags is non-empty.
                tagWidth = (AppConstants.screenWidth - edgePadding * 2) / size;
                // Capped at the quarter-width default, so two tags do not each stretch to half the
                // screen.
                if (tagWidth > this.tagWidth) {
                    tagWidth = this.tagWidth;
                }
            }
            tagLayoutParams = new LinearLayout.LayoutParams(tagWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            for (int i = 0; i < size; i++) {
                NamedId tag = tags.get(i);
                View view = createTagView();
                TagHolder holder = new TagHolder();
                view.setTag(holder);
                tagsLayout.addView(view, tagLayoutParams);
                holder.index = i;
                holder.nameText = (TextView) view.findViewById(R.id.tv_name);
                holder.nameText.setTextColor(getResources().getColor(R.color.gray2));
                holder.lineView = view.findViewById(R.id.line);
                holder.nameText.setText(tag.name);
                int textWidth = (int) holder.nameText.getPaint().measureText(tag.name);
                RelativeLayout.LayoutParams lineParams = (RelativeLayout.LayoutParams) holder.lineView.getLayoutParams();
                // The underline is the measured text width plus 14dp, so it tracks the tag name
                // rather than the cell width.
                lineParams.width = textWidth + AppUtils.dpToPx(this, 14.0F);
                holder.lineView.setLayoutParams(lineParams);
                holder.lineView.setBackgroundColor(AppConstants.themeColorPrimary);
                holder.lineView.setVisibility(View.GONE);

                LifeTabFragment lifeTabFragment = new LifeTabFragment();
                lifeTabFragment.setTabInfo(tag.id, i);
                fragments.add(lifeTabFragment);
                // Tag ids are compared as strings with the requested tab_id. If no tag matches,
                // selectedIndex keeps its earlier value, which is 0 on the first build.
                if (tabId.equals("" + tag.id)) {
                    selectedIndex = i;
                }
            }
            // Only the selected page's fragment receives the whole response JSON. The other pages
            // get just their tag id and index.
            if (!TextUtils.isEmpty(pendingData)) {
                LifeTabFragment fragment = (LifeTabFragment) fragments.get(selectedIndex);
                fragment.setInitialJson(pendingData);
            }
            pagerAdapter.setFragments(fragments);
            viewPager.setCurrentItem(selectedIndex, false);
            StatisticsUtils.recordEvent("click", tags.get(selectedIndex).id, 1, 0, "-2." + selectedIndex, "");
            // Index 0 is already in view, so only the colors change. Other tabs wait 100 ms so the
            // new views have been laid out before scrollToSelectedTab reads their screen
            // positions.
            if (selectedIndex == 0) {
                updateTabColors();
            } else {
                handler.sendEmptyMessageDelayed(msgScrollToTab, 100);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadData(int page) {
        // While loading is true, later calls do nothing. This method sets the flag but never
        // clears it.
        if (!loading) {
            loadingView.setVisibility(View.VISIBLE);
            loading = true;
            hasHistory = userManager.isShowAlmanacInMyday();
            hasCache = userManager.isShowDayHistoryInMyday();
            TagsLoadThread loadTask = new TagsLoadThread(this, page);
            loadTask.start();
        }
    }

    private void loadCachedData() {
        try {
            String json = "";
            // The cache row is keyed by tagName, and column 2 holds the stored JSON.
            Cursor c = CacheManager.getInstance(this).getCursor(tagName);
            if (c != null) {
                if (c.moveToFirst()) {
                    json = c.getString(2);
                }
                c.close();
            }

            if (!TextUtils.isEmpty(json)) parseData(json, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the tags of today's entry. Network data is cached when no tab was requested;
     * cached data is only used when no tab was requested.
     */
    synchronized final void parseData(String json, boolean isNet) throws Exception {
        // Synchronized on the activity, so two parses cannot interleave their clear-and-refill of
        // tags and tabNames.
        if (!TextUtils.isEmpty(json)) {
            JSONObject object = new JSONObject(json);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            // Any status other than 1000, a missing data array, or empty input posts msgFailed. A
            // date that does not match yyyyMMdd throws out of this method instead.
            if (object.optInt("status") == 1000) {
                JSONArray dayArray = object.optJSONArray("data");
                int dayCount = (dayArray != null) ? dayArray.length() : 0;
                JSONObject dayObject;
                if (dayArray != null) {
                    // Lists are cleared only when a data array is present. On failure the previous
                    // tags stay, and msgFailed uses them to decide whether to keep the tabs.
                    tags.clear();
                    tabNames.clear();
                    for (int i = 0; i < dayCount; i++) {
                        dayObject = dayArray.getJSONObject(i);
                        Date date = sdf.parse(dayObject.optString("date", ""));
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(date);
                        // Only entries dated today on the device calendar contribute. Several
                        // entries for today would have their tabs appended together.
                        if (cal.get(Calendar.YEAR) == currentYear && cal.get(Calendar.MONTH) + 1 == currentMonth && cal.get(Calendar.DAY_OF_MONTH) == currentDay) {
                            JSONArray array = dayObject.optJSONArray("tab");
                            if (isNet) {
                                if (array != null) {
                                    for (int j = 0; j < array.length(); j++) {
                                        NamedId tag = new NamedId();
                                        tag.parse(array.optJSONObject(j));
                                        tags.add(tag);
                                        // tabNames is filled only on the network path. After a
                                        // cache-only parse it stays empty.
                                        tabNames.add(tag.name);
                                    }
                                }
                                pendingData = json;
                                if (TextUtils.isEmpty(tabId)) {
                                    // Only the default view, with no tab requested, is written to
                                    // the cache.
                                    CacheManager.getInstance(this).saveCache(tagName, json, System.currentTimeMillis());
                                }
                            } else {
                                if (TextUtils.isEmpty(tabId)) {
                                    if (array != null) {
                                        for (int j = 0; j < array.length(); j++) {
                                            NamedId tag = new NamedId();
                                            tag.parse(array.optJSONObject(j));
                                            tags.add(tag);
                                        }
                                    }
                                    pendingData = json;
                                } else {
                                    // With a tab requested, cached JSON is not handed to a
                                    // fragment.
                                    pendingData = "";
                                }
                            }
                        }
                    }
                    // Network results always post msgLoaded, so zero tags shows the no-data text.
                    // Cache results post only when they produced tags.
                    if (isNet) {
                        handler.obtainMessage(msgLoaded).sendToTarget();
                    } else {
                        if (tags.size() > 0)
                            handler.obtainMessage(msgLoaded).sendToTarget();
                    }
                } else {
                    handler.obtainMessage(msgFailed).sendToTarget();
                }
            } else {
                handler.obtainMessage(msgFailed).sendToTarget();
            }
        } else {
            handler.obtainMessage(msgFailed).sendToTarget();
        }
    }

    private View createTagView() {
        // Inflated without a parent. Its size comes from tagLayoutParams when it is added to the
        // strip.
        View view = inflater.inflate(R.layout.layout_life_more_tags, null);
        view.setOnClickListener(clickListener);
        return view;
    }

    /**
     * Created in a field initializer, so it runs on the thread that built the activity. All view
     * changes from parseData go through it.
     */
    protected class TagHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case msgLoaded:
                    loadingView.setVisibility(View.GONE);
                    if (tags.size() > 0) {
                        noDataLayout.setVisibility(View.GONE);
                        buildTabs();
                    } else {
                        noDataText.setText(getString(R.string.noData));
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case msgFailed:
                    loadingView.setVisibility(View.GONE);
                    // A failed refresh keeps tabs that are already built. The error text appears
                    // only when nothing was loaded.
                    if (tags.size() > 0) {
                        noDataLayout.setVisibility(View.GONE);
                    } else {
                        noDataText.setText(getString(R.string.getDataFailed2));
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case msgScrollToTab:
                    scrollToSelectedTab();
                    break;
            }
        }
    }

    class TagHolder {
        public int index;
        public TextView nameText;
        public View lineView;

        private TagHolder() {}
    }

    AdapterView.OnItemClickListener itemClickListener = new TagsItemClickListener(this);

    /**
     * The current page's tag gets the primary color and a visible underline. All others get 60% of
     * the secondary color and no underline. Children without a TagHolder are skipped.
     */
    final void updateTabColors() {
        for (int i = 0; i < tagsLayout.getChildCount(); i++) {
            View v = tagsLayout.getChildAt(i);
            if (v.getTag() != null) {
                TagHolder holder = (TagHolder) v.getTag();
                if (i == viewPager.getCurrentItem()) {
                    holder.nameText.setTextColor(AppConstants.themeColorPrimary);
                    holder.lineView.setVisibility(View.VISIBLE);
                } else {
                    holder.nameText.setTextColor(Color.argb(0x99, redComponent, greenComponent, blueComponent));
                    holder.lineView.setVisibility(View.GONE);
                }
            }
        }
    }

}
