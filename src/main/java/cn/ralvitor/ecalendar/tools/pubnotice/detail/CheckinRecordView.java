package cn.ralvitor.ecalendar.tools.pubnotice.detail;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.CircleRingView;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;

/**
 * Grid of day cells with twelve per row. Each cell marks whether that day has a check-in and
 * whether it is past, today or ahead.
 */
public class CheckinRecordView {
    private Activity activity;
    private View rootView;
    private LinearLayout recordContainer;

    public CheckinRecordView(Activity activity) {
        this.activity = activity;
        initViews();
    }

    private void initViews() {
        rootView = LayoutInflater.from(activity).inflate(R.layout.view_public_notice_checkin_record, null);
        recordContainer = (LinearLayout) rootView.findViewById(R.id.ll_root);
    }

    /**
     * records holds timestamps in milliseconds, addTime is the day counting starts from, and
     * dayCount is the number of cells.
     */
    public void bindRecords(JSONArray records, long addTime, int dayCount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(addTime);
        // Day 0 begins at 00:00:01 local time on addTime's day. Indexes count whole 24-hour
        // periods from that point.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 1);
        long startTime = calendar.getTimeInMillis();

        ArrayList<Integer> checkedDays = new ArrayList<>();
        if (records != null) {
            try {
                if (records.length() > 0) {
                    for (int i = 0; i < records.length(); i++) {
                        // Integer division truncates toward zero. A stamp 2 days and 5 hours after
                        // the start gives 2, and a stamp at exactly midnight of day 3 gives 2.
                        // optLong returns 0 for non-numeric items, which gives an index that
                        // matches no cell.
                        checkedDays.add((int) ((records.optLong(i) - startTime) / 86400000L));
                    }
                }
            } catch (Exception e) {
                // ignore
            }
        }
        // Today uses the same formula, so it shares the same day boundaries as the records.
        int todayIndex = (int) ((System.currentTimeMillis() - startTime) / 86400000L);

        // Cleared first so that binding again replaces the grid instead of adding a second one.
        recordContainer.removeAllViews();
        // Twelve cells share the width less 64 dp. For example, at 1080 px and density 3, (1080 -
        // 192) / 12 = 74 px per cell.
        int itemWidth = (AppConstants.screenWidth - AppUtils.dip2px(activity, 64.0f)) / 12;
        int margin = AppUtils.dip2px(activity, 4.0f);
        // Ceiling division: 30 days needs 3 rows, and the last row holds 6 cells.
        int rows = dayCount % 12 == 0 ? dayCount / 12 : dayCount / 12 + 1;
        for (int i = 0; i < rows; i++) {
            LinearLayout rowLayout = new LinearLayout(activity);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            for (int j = 0; j < 12; j++) {
                int index = i * 12 + j;
                if (index >= dayCount) {
                    break;
                }
                View itemView = LayoutInflater.from(activity).inflate(R.layout.view_public_notice_record_item, null);
                CircleRingView circleRingView = (CircleRingView) itemView.findViewById(R.id.crv_circle);
                TextView numText = (TextView) itemView.findViewById(R.id.tv_num);
                ImageView checkImg = (ImageView) itemView.findViewById(R.id.iv_check);
                numText.setText("" + (index + 1));
                // Past days get a ring 6 px smaller than the cell and greyed text.
                if (index < todayIndex) {
                    RelativeLayout.LayoutParams crvParams = (RelativeLayout.LayoutParams) circleRingView.getLayoutParams();
                    crvParams.width = itemWidth - 6;
                    crvParams.height = itemWidth - 6;
                    circleRingView.setRingColor(activity.getResources().getColor(R.color.color_EAEAEA));
                    numText.setTextColor(activity.getResources().getColor(R.color.color_EAEAEA));
                } else if (index == todayIndex) {
                    // Today keeps the full-size, thicker green ring until it is checked. After
                    // that it is drawn like a past day.
                    if (checkedDays.contains(index)) {
                        RelativeLayout.LayoutParams crvParams = (RelativeLayout.LayoutParams) circleRingView.getLayoutParams();
                        crvParams.width = itemWidth - 6;
                        crvParams.height = itemWidth - 6;
                        circleRingView.setRingColor(activity.getResources().getColor(R.color.color_EAEAEA));
                        numText.setTextColor(activity.getResources().getColor(R.color.color_EAEAEA));
                    } else {
                        circleRingView.setRingColor(activity.getResources().getColor(R.color.color_4bc91e));
                        circleRingView.setRingWidth(4.0f);
                        numText.setTextColor(activity.getResources().getColor(R.color.color_4bc91e));
                    }
                } else {
                    RelativeLayout.LayoutParams crvParams = (RelativeLayout.LayoutParams) circleRingView.getLayoutParams();
                    crvParams.width = itemWidth - 6;
                    crvParams.height = itemWidth - 6;
                    circleRingView.setRingColor(activity.getResources().getColor(R.color.color_EAEAEA));
                    numText.setTextColor(activity.getResources().getColor(R.color.yydb_color_4e4e4e));
                }
                // The check mark depends only on the records, so any day with a record gets one,
                // whether it is past, today or ahead.
                if (checkedDays.contains(index)) {
                    checkImg.setVisibility(View.VISIBLE);
                } else {
                    checkImg.setVisibility(View.GONE);
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, itemWidth);
                if (j != 0) {
                    params.leftMargin = margin;
                }
                rowLayout.addView(itemView, params);
            }
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            if (i != 0) {
                rowParams.topMargin = margin;
            }
            recordContainer.addView(rowLayout, rowParams);
        }
    }

    public View getView() {
        return rootView;
    }
}
