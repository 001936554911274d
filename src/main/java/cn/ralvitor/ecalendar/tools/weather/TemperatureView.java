/*
 * Draws a daily temperature chart from TrendPoint values. onDraw scans all valid highs and lows
 * for one shared scale, then for each column draws the dot, the value and the segment to the next
 * day on both the high line and the low line. setTrendData supplies the points and today's index;
 * setViewSize fixes the size used by onMeasure and onDraw in place of the laid-out size.
 */
package cn.ralvitor.ecalendar.tools.weather;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.ralvitor.ecalendar.bean.TrendPoint;

import java.util.ArrayList;

/**
 * 温度趋势图：每天一列，最高温度连成上面的折线，最低温度连成下面的折线，点旁写温度。
 * 今天以前的点画得淡一些。1000 表示那天的温度无效，那一点不画，折线也在那里断开。
 * In widget mode (drawn into a bitmap for the home-screen widget) the size comes from setViewSize.
 */
public class TemperatureView extends View {
    private ArrayList<TrendPoint> points = new ArrayList<TrendPoint>();
    private int todayIndex = -1;
    /**
     * This flag is read only to decide whether day labels are drawn along the bottom.
     */
    private boolean forWidget = false;
    private int viewWidth = 0;
    private int viewHeight = 0;
    private final Paint highPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint lowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float density;

    public TemperatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        highPaint.setColor(Color.rgb(255, 170, 60));
        highPaint.setStrokeWidth(2 * density);
        lowPaint.setColor(Color.rgb(90, 190, 255));
        lowPaint.setStrokeWidth(2 * density);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * density);
    }

    /** Widget mode: the chart is drawn off screen, at the size given to setViewSize. */
    public void setWidgetBoolean(boolean forWidget) {
        this.forWidget = forWidget;
    }

    /** One point a day; todayIndex marks today, -1 when no day is today. */
    public void setTrendData(ArrayList<TrendPoint> points, int todayIndex) {
        // A null list becomes an empty one, so onDraw can always call size.
        this.points = points == null ? new ArrayList<TrendPoint>() : points;
        this.todayIndex = todayIndex;
        invalidate();
    }

    public void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (viewWidth > 0 && viewHeight > 0) {
            // A size from setViewSize overrides the measure specs, but only when both sides are
            // positive.
            setMeasuredDimension(viewWidth, viewHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = points.size();
        int width = viewWidth > 0 ? viewWidth : getWidth();
        int height = viewHeight > 0 ? viewHeight : getHeight();
        if (count == 0 || width <= 0 || height <= 0) {
            return;
        }
        int max = Integer.MIN_VALUE;
        int min = Integer.MAX_VALUE;
        for (TrendPoint p : points) {
            if (p.high != 1000) {
                max = Math.max(max, p.high);
                min = Math.min(min, p.high);
            }
            if (p.low != 1000) {
                max = Math.max(max, p.low);
                min = Math.min(min, p.low);
            }
        }
        // If max is still MIN_VALUE, every value was 1000, so there is nothing to scale and
        // nothing is drawn.
        if (max == Integer.MIN_VALUE) {
            return;
        }
        float textSize = textPaint.getTextSize();
        float top = textSize * 2;
        float bottom = height - textSize * 2;
        // range is at least 1, so equal temperatures do not divide by zero; those points then all
        // sit on the top line.
        float range = Math.max(max - min, 1);
        float column = width / (float) count;
        float[] xs = new float[count];
        for (int i = 0; i < count; i++) {
            // Each point sits in the middle of its column; for example, 7 points across 700 pixels
            // give x = 50, 150, ..., 650.
            xs[i] = column * i + column / 2;
        }
        for (int i = 0; i < count; i++) {
            TrendPoint p = points.get(i);
            // Days before today are drawn at alpha 110 of 255, and with todayIndex -1 every day is
            // fully opaque; alpha is set on all three paints on each pass so no earlier value
            // carries over.
            int alpha = (todayIndex >= 0 && i < todayIndex) ? 110 : 255;
            highPaint.setAlpha(alpha);
            lowPaint.setAlpha(alpha);
            textPaint.setAlpha(alpha);
            if (p.high != 1000) {
                // Higher temperatures get a smaller y: with max 30, min 20, top 24 and bottom 176,
                // a high of 25 lands at 24 + 5/10*152 = 100.
                float y = top + (max - p.high) / range * (bottom - top);
                // A segment is drawn only to a valid next point, so a 1000 on either side leaves a
                // gap in the line.
                if (i + 1 < count && points.get(i + 1).high != 1000) {
                    float y2 = top + (max - points.get(i + 1).high) / range * (bottom - top);
                    canvas.drawLine(xs[i], y, xs[i + 1], y2, highPaint);
                }
                // Today's dot is 4dp; the others are 3dp.
                canvas.drawCircle(xs[i], y, (i == todayIndex ? 4 : 3) * density, highPaint);
                canvas.drawText(p.high + "\u00b0", xs[i], y - 8 * density, textPaint);
            }
            if (p.low != 1000) {
                float y = top + (max - p.low) / range * (bottom - top);
                if (i + 1 < count && points.get(i + 1).low != 1000) {
                    float y2 = top + (max - points.get(i + 1).low) / range * (bottom - top);
                    canvas.drawLine(xs[i], y, xs[i + 1], y2, lowPaint);
                }
                canvas.drawCircle(xs[i], y, (i == todayIndex ? 4 : 3) * density, lowPaint);
                // Low values are written below their dot, while highs are written above it.
                canvas.drawText(p.low + "\u00b0", xs[i], y + textSize + 6 * density, textPaint);
            }
            if (forWidget && p.label != null && p.label.length() > 0) {
                canvas.drawText(p.label, xs[i], height - 4 * density, textPaint);
            }
        }
    }
}
