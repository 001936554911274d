/*
 * Builds a horizontal bar of four equally wide tabs from TAB_NAMES. Each tab has a title, an
 * optional subtitle and a hidden red point. Clicks are reported by position through
 * OnTabClickListener. applyTheme colours the selected tab with the theme colour and re-syncs every
 * red point with its hasNewMessage flag, and refreshLocation puts the current city under tab 0.
 */
package cn.ralvitor.ecalendar;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.manager.AppUtils;

/**
 * 主界面底部的四个标签：日历、记录、生活、发现。日历标签下方显示当前城市，记录与发现标签可显示红点。
 */
public class MainTabBar extends LinearLayout implements View.OnClickListener {

    public interface OnTabClickListener {
        void onTabClick(int position);
    }

    /** 单个标签：文字与右上角红点 */
    public static class TabItem extends FrameLayout {
        TextView titleText;
        TextView subText;
        View redPoint;
        /**
         * Holds the red point state between redraws; refreshRedPoint shows it and showRedPoint
         * changes it.
         */
        boolean hasNewMessage = false;

        public TabItem(Context context, String title) {
            super(context);
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(VERTICAL);
            texts.setGravity(Gravity.CENTER);
            titleText = new TextView(context);
            titleText.setText(title);
            titleText.setTextSize(15);
            titleText.setGravity(Gravity.CENTER);
            texts.addView(titleText);
            subText = new TextView(context);
            subText.setTextSize(10);
            subText.setGravity(Gravity.CENTER);
            subText.setVisibility(GONE);
            texts.addView(subText);
            addView(texts, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            int size = AppUtils.dipToPx(context, 8);
            redPoint = new View(context);
            redPoint.setBackgroundColor(Color.RED);
            LayoutParams lp = new LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT);
            // With an 8 dp dot, the dot sits 4 dp from the top and 16 dp from the right edge.
            lp.setMargins(0, size / 2, size * 2, 0);
            addView(redPoint, lp);
            redPoint.setVisibility(GONE);
        }

        /**
         * Only stores the flag; the point changes when refreshRedPoint runs, for example through
         * applyTheme.
         */
        public void setHasNewMessage(boolean hasNewMessage) {
            this.hasNewMessage = hasNewMessage;
        }

        /** 在界面线程中按 hasNewMessage 显示或隐藏红点 */
        public void showRedPoint(boolean show) {
            // Stores the flag and sets visibility together, so a later applyTheme keeps the same
            // state.
            hasNewMessage = show;
            redPoint.setVisibility(show ? VISIBLE : GONE);
        }

        void refreshRedPoint() {
            redPoint.setVisibility(hasNewMessage ? VISIBLE : GONE);
        }

        void setSubText(String text) {
            subText.setText(text);
            // An empty or null text hides the subtitle line so the title stays centred.
            subText.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        }
    }

    public static final String[] TAB_NAMES = {"日历", "记录", "生活", "发现"};

    /**
     * One tab per name, four in all; the position used everywhere is the index into this array.
     */
    final TabItem[] tabs = new TabItem[TAB_NAMES.length];
    private int selected = 0;
    private OnTabClickListener listener;

    public MainTabBar(Context context) {
        this(context, null);
    }

    public MainTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);
        for (int i = 0; i < tabs.length; i++) {
            tabs[i] = new TabItem(context, TAB_NAMES[i]);
            // The index stored as the tag is what onClick reports to the listener.
            tabs[i].setTag(i);
            tabs[i].setOnClickListener(this);
            // Zero width with weight 1 gives every tab an equal share of the bar.
            addView(tabs[i], new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Runs after every tab exists, since both calls go through the tabs array.
        refreshLocation();
        applyTheme();
    }

    public TabItem getTab(int position) {
        return tabs[position];
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.listener = listener;
    }

    public void setSelected(int position) {
        // Changing the selection recolours every tab through applyTheme.
        selected = position;
        applyTheme();
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        if (listener != null) {
            listener.onTabClick(position);
        }
    }

    public void setBottomVisibility(int visibility) {
        setVisibility(visibility);
    }

    /** 选中的标签使用当前主题色 */
    public void applyTheme() {
        for (int i = 0; i < tabs.length; i++) {
            // The selected tab uses the theme's primary colour and the others use gray; the red
            // points are re-synced in the same loop.
            tabs[i].titleText.setTextColor(i == selected ? AppConstants.themeColorPrimary : Color.DKGRAY);
            tabs[i].subText.setTextColor(i == selected ? AppConstants.themeColorPrimary : Color.GRAY);
            tabs[i].refreshRedPoint();
        }
    }

    /** 定位城市变化后，刷新日历标签下的城市名 */
    public void refreshLocation() {
        // The current city from AppSettings becomes the calendar tab's subtitle, and an empty city
        // hides it.
        tabs[0].setSubText(AppSettings.getInstance(getContext()).getCurrentCity());
    }
}
