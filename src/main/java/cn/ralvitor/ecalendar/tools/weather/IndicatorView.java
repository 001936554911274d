/*
 * Draws a centred row of dots, one per page: setCount resizes the view and setIndex picks the
 * white dot, while the others are translucent white.
 */
package cn.ralvitor.ecalendar.tools.weather;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under the weather title, one per city page, the current one filled white.
 */
public class IndicatorView extends View {
    private int count = 0;
    private int index = 0;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The radius (3dp) and gap (8dp) are converted to pixels once, at construction.
     */
    private final float radius;
    private final float gap;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 3 * density;
        gap = 8 * density;
    }

    public void setCount(int count) {
        this.count = count;
        // The measured width depends on count, so a new layout is requested and not just a redraw.
        requestLayout();
        invalidate();
    }

    public void setIndex(int index) {
        this.index = index;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: count 3 at density 2 gives radius 6 and gap 16, so the width is 3*12 + 2*16 =
        // 68 pixels plus padding; the max keeps count 0 from going negative.
        int width = (int) (count * radius * 2 + Math.max(count - 1, 0) * gap) + getPaddingLeft() + getPaddingRight();
        int height = (int) (radius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only more than one page gets dots.
        if (count <= 1) {
            return;
        }
        float total = count * radius * 2 + (count - 1) * gap;
        // x starts at the centre of the first dot so the row sits in the middle of the view; an
        // index outside 0..count-1 leaves every dot dim.
        float x = (getWidth() - total) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == index ? Color.WHITE : Color.argb(100, 255, 255, 255));
            canvas.drawCircle(x, y, radius, paint);
            x += radius * 2 + gap;
        }
    }
}
