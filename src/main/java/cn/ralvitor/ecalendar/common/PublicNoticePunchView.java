package cn.ralvitor.ecalendar.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;

/**
 * Horizontal bar with rounded ends and one segment per day. Days before today are colored by
 * whether they were punched.
 */
public class PublicNoticePunchView extends View {
    private Context context;
    private int signedColor, normalColor, streakColor, emptyColor;//已签到、默认、连续签到、空白颜色
    private Paint paint;
    private ArrayList<Integer> punchedDays = new ArrayList<>();
    private int dayCount, todayIndex;//todayIndex从0开始计数
    private long startMillis;//从此时开始，计算打开界面为第几天

    public PublicNoticePunchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initColors();
    }

    //初始化颜色
    private void initColors() {
        normalColor = context.getResources().getColor(R.color.color_5dad41);
        signedColor = context.getResources().getColor(R.color.color_4bc91e);
        streakColor = context.getResources().getColor(R.color.color_5ad52f);
        emptyColor = context.getResources().getColor(R.color.color_EAEAEA);
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(0);
    }

    //设置数据，type为0时为签到，否则为打卡
    public void setPunchData(JSONArray daysMillis, long start, int dayCount, int type) {
        this.dayCount = dayCount;
        Calendar cal = Calendar.getInstance();
        // start is truncated to local midnight. Day index = (timestamp - startMillis) / 86400000,
        // so 1.5 days after start maps to 1. Because division truncates toward zero, times less
        // than a day before start also map to 0.
        cal.setTimeInMillis(start);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        startMillis = cal.getTimeInMillis();

        if (type == 0) {//任务日签到
            // Type 0 fixes today at index 0 and leaves punchedDays from the previous call
            // untouched.
            todayIndex = 0;
        } else {//打卡
            punchedDays.clear();
            if (daysMillis != null && daysMillis.length() > 0) {
                for (int i = 0; i < daysMillis.length(); i++) {
                    int dayIndex = (int) ((daysMillis.optLong(i) - startMillis) / 86400000L);
                    punchedDays.add(dayIndex);
                }
            }
            todayIndex = (int) ((System.currentTimeMillis() - startMillis) / 86400000L);
            // Today is clamped to the last day when the period has passed.
            if (todayIndex > dayCount - 1) {
                todayIndex = dayCount - 1;
            }
        }
        // postInvalidate lets this be called off the UI thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until data with at least one day and a positive start has been set.
        if (punchedDays == null || dayCount <= 0 || startMillis <= 0)
            return;
        float w = getWidth();
        float h = getHeight();
        // rectW is always w / dayCount, and circleW is the smaller of that and the height. For
        // example, w=700, 7 days and h=40 give rectW 100 and circleW 40.
        float circleW = w / dayCount;
        float rectW = 0;
        if (circleW < h) {
            rectW = w / dayCount;
        } else {
            rectW = circleW;
            circleW = h;
        }

        //先画先头和末尾圆头
        if (punchedDays.contains(0)) {
            paint.setColor(signedColor);
        } else if (todayIndex == 0) {//今天未签到，还是之前的默认灰色
            paint.setColor(emptyColor);
        } else {
            paint.setColor(normalColor);
        }
        // Circles are centered on y=0, so only their lower half falls inside the view.
        canvas.drawCircle(circleW, 0, circleW, paint);

        //画一个空白基础背景
        paint.setColor(emptyColor);
        canvas.drawRect(circleW, 0, w - circleW, circleW, paint);

        if (punchedDays.contains(dayCount - 1)) {
            paint.setColor(signedColor);
        } else {
            paint.setColor(emptyColor);
        }
        canvas.drawCircle(w - circleW, 0, circleW, paint);

        for (int i = 0; i < dayCount; i++) {
            float left = 0;
            float right = 0;
            if (i == 0) {
                left = circleW;
                right = rectW;
            } else if (i == dayCount - 1) {
                left = rectW * i;
                right = w - circleW;
            } else {
                left = rectW * i;
                right = left + rectW;
            }
            if (i < todayIndex) {
                paint.setColor(signedColor);
                canvas.drawRect(left, 0, right, circleW, paint);
                if (punchedDays.contains(i)) {//已签到
                    if (punchedDays.contains(i + 1)) {
                        paint.setColor(streakColor);
                        // A one-pixel streak-colored sliver joins two consecutive punched days.
                        canvas.drawRect(right - 1, 0, right, circleW, paint);
                    }
                } else {//未签到
                    paint.setColor(normalColor);
                    if (punchedDays.contains(i + 1) || i + 1 == todayIndex) {
                        canvas.drawRect(left, 0, right, circleW, paint);
                    } else {
                        // An unpunched day stops one pixel short, leaving a signed-color gap as a
                        // separator, unless the next day is punched or is today.
                        canvas.drawRect(left, 0, right - 1, circleW, paint);
                    }
                }
            } else if (i == todayIndex) {
                if (punchedDays.contains(i)) {
                    paint.setColor(signedColor);
                    canvas.drawRect(left, 0, right, circleW, paint);
                } else if (i == dayCount - 1) {//今日是最后一天，不用补
                } else {
                    paint.setColor(signedColor);
                    canvas.drawRect(right - 1, 0, right, circleW, paint);
                }
            }
        }
    }
}
