/*
 * Draws a sunrise card: a horizon line, a dashed upper half circle, a shaded wedge for the part of
 * daylight that has passed and the sun at the current time on the arc, with the two times as
 * labels under the arc ends. setSunTimes parses the strings to minutes since midnight, and onDraw
 * recomputes the geometry from the view size on every pass.
 */
package cn.ralvitor.ecalendar.tools.weather;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Calendar;

/**
 * 日出日落卡片：地平线上的半圆弧从日出走到日落，太阳按当前时刻停在弧上，两端写着日出、日落时间。
 */
public class SunriseView extends View {
    private String sunrise = "";
    private String sunset = "";
    /**
     * -1 marks a time that could not be parsed; onDraw then draws the arc and labels without the
     * sun.
     */
    private int sunriseMinutes = -1;
    private int sunsetMinutes = -1;
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint passedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint sunPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final RectF arcRect = new RectF();

    public SunriseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(1.5f * density);
        arcPaint.setColor(Color.argb(150, 255, 255, 255));
        arcPaint.setPathEffect(new DashPathEffect(new float[]{4 * density, 4 * density}, 0));
        passedPaint.setStyle(Paint.Style.FILL);
        passedPaint.setColor(Color.argb(40, 255, 220, 80));
        linePaint.setStrokeWidth(1f * density);
        linePaint.setColor(Color.argb(120, 255, 255, 255));
        sunPaint.setColor(Color.rgb(255, 200, 50));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(13 * density);
    }

    /** Times as "HH:mm", e.g. "06:12" and "18:40". */
    public void setSunTimes(String sunrise, String sunset) {
        this.sunrise = sunrise;
        this.sunset = sunset;
        sunriseMinutes = toMinutes(sunrise);
        sunsetMinutes = toMinutes(sunset);
        invalidate();
    }

    private static int toMinutes(String time) {
        try {
            String[] parts = time.trim().split(":");
            // Example: "06:12" gives 6*60 + 12 = 372; null, text without a colon or non-numeric
            // parts fall into the catch and give -1.
            return Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
        } catch (Exception e) {
            return -1;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        float textHeight = textPaint.getTextSize();
        // The horizon sits two text heights and 8dp above the bottom, leaving room for the labels.
        float baseY = height - textHeight * 2 - 8 * density;
        // The radius fits both 20dp side margins and 16dp of headroom above the arc; a view too
        // small for that draws nothing.
        float radius = Math.min((width - 40 * density) / 2, baseY - 16 * density);
        if (radius <= 0) {
            return;
        }
        float cx = width / 2;
        arcRect.set(cx - radius, baseY - radius, cx + radius, baseY + radius);
        canvas.drawLine(cx - radius - 12 * density, baseY, cx + radius + 12 * density, baseY, linePaint);
        // A start of 180 and a sweep of 180 cover the upper half, because Android angles run
        // clockwise from three o'clock.
        canvas.drawArc(arcRect, 180, 180, false, arcPaint);

        // A sunset no later than sunrise, such as one past midnight, gets no sun, so the division
        // below never has a zero or negative span.
        if (sunriseMinutes >= 0 && sunsetMinutes > sunriseMinutes) {
            Calendar now = Calendar.getInstance();
            int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
            float progress = (minutes - sunriseMinutes) / (float) (sunsetMinutes - sunriseMinutes);
            // Example: sunrise 360, sunset 1080 and a time of 12:00 (720) give 0.5, which puts the
            // sun at the top; before sunrise the value clamps to the left end, after sunset to the
            // right.
            progress = Math.max(0f, Math.min(1f, progress));
            // The passed part of the day is shaded under the arc; the sun sits at its end.
            canvas.drawArc(arcRect, 180, 180 * progress, true, passedPaint);
            // Progress 0 maps to angle pi (cos -1, the left end) and progress 1 to angle 0 (the
            // right end); y is subtracted because screen y grows downward.
            double angle = Math.PI * (1 - progress);
            float sunX = cx + (float) (radius * Math.cos(angle));
            float sunY = baseY - (float) (radius * Math.sin(angle));
            canvas.drawCircle(sunX, sunY, 7 * density, sunPaint);
        }

        textPaint.setTextAlign(Paint.Align.CENTER);
        // Labels are centred under the two arc ends, one text height plus 6dp below the horizon.
        canvas.drawText("\u65e5\u51fa " + sunrise, cx - radius, baseY + textHeight + 6 * density, textPaint);
        canvas.drawText("\u65e5\u843d " + sunset, cx + radius, baseY + textHeight + 6 * density, textPaint);
    }
}
