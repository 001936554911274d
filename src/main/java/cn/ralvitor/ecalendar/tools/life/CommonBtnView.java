package cn.ralvitor.ecalendar.tools.life;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.manager.AppUtils;

/**
 * Outlined rounded button with centred text. The colour is taken from the theme once, at
 * construction, so later theme changes are not picked up.
 */
public class CommonBtnView extends View {
    private int color;
    private final Paint paint;
    private final Context context;

    public CommonBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
        color = AppConstants.themeColorPrimary;
        paint.setStyle(Paint.Style.STROKE);
    }

    public CommonBtnView(Context context) {
        this(context, null);
    }

    private String viewText = "";

    public void setViewText(String text) {
        this.viewText = text;
        invalidate();
    }

    @Override
    protected void onDraw(android.graphics.Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        // 绘制外框
        paint.setColor(color);
        RectF r = new RectF();
        r.left = 0;
        r.top = 0;
        r.right = width;
        r.bottom = height;
        canvas.drawRoundRect(r, AppUtils.dipToPx(context, 3), AppUtils.dipToPx(context, 3), paint);// 画出矩形

        // 绘制文字
        if (!TextUtils.isEmpty(viewText)) {
            paint.setTextSize(AppUtils.dipToPx(context, 12));
            paint.setColor(color);

            int fWidth, fHeight;
            fWidth = measureTextWidth(paint, viewText);
            fHeight = AppUtils.dipToPx(context, 12);

            // x centres the measured text. The baseline (height + textSize) / 2 treats the text
            // size as the glyph height. At density 3, a 90px view with 36px text puts the baseline
            // at 63.
            canvas.drawText(viewText, (width - fWidth) / 2, (height + fHeight) / 2, paint);
        }

        super.onDraw(canvas);
    }

    /**
     * Sums per-character widths. The compound += narrows to int on each step: 10.6 + 10.6 yields
     * 10, then 20, so it can come out up to about a pixel per character short.
     */
    private int measureTextWidth(Paint paint, String str) {
        int i = 0;
        float[] widths = new float[str.length()];
        paint.getTextWidths(str, widths);

        for (float charWidth : widths) {
            i += charWidth;
        }

        return i;
    }
}
