package cn.ralvitor.ecalendar.settings.skin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.ralvitor.ecalendar.manager.AppUtils;

/**
 * Draws one filled circle in the item's color, or nothing while the color is 0.
 */
public class BgSelectItem extends View {
    private final Context context;
    private final Paint paint;
    private int color = 0;

    public BgSelectItem(Context context) {
        this(context, null);
    }

    public BgSelectItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A color of 0 means "no color set", so fully transparent black can never be drawn.
        if (color != 0) {
            int x = this.getWidth() / 2;          //圆心的x坐标
            // The center uses half the width for both axes, so the view must be at least as tall
            // as it is wide.
            int y = x;                            //圆心的y坐标
            int radius = AppUtils.dpToPx(context, 28);
            paint.setColor(color);
            paint.setStrokeWidth(2);
            canvas.drawCircle(x, y, radius, paint);

        }
        super.onDraw(canvas);
    }

    public void setColor(int color) {
        this.color = color;
    }
}
