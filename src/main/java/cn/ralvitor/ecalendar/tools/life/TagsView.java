package cn.ralvitor.ecalendar.tools.life;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

/**
 * Flat tag chip that fills its whole area with a slightly rounded rectangle and centres one line
 * of text on it. The colours start as the primary theme colour with white text and change only
 * through updateState.
 */
public class TagsView extends View {

    private final Context context;
    private String text = "";
    private final Paint paint;
    private int fillColor;
    private boolean selected = true;
    private int textColor;

    public TagsView(Context context) {
        this(context, null);
    }

    public TagsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
        fillColor = AppConstants.themeColorPrimary;
        textColor = Color.WHITE;
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Stores the state and text, then repaints. Selected uses the secondary theme colour with
     * white text. Unselected uses resource colours for both fill and text.
     */
    public void updateState(boolean selectState, String tagInfo) {
        this.selected = selectState;
        this.text = tagInfo;
        if (selectState) { //选中
            fillColor = AppConstants.themeColorSecondary;
            textColor = Color.WHITE;
        } else {   //未选中
            fillColor = context.getResources().getColor(R.color.color_eeeeee);
            textColor = context.getResources().getColor(R.color.gray2);
        }

        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        int mViewWidth = getWidth();
        int mViewHeight = getHeight();

        paint.setColor(fillColor);
        RectF rect = new RectF();
        rect.left = 0;
        rect.top = 0;
        rect.right = mViewWidth;
        rect.bottom = mViewHeight;

        canvas.drawRoundRect(rect, AppUtils.dp2px(context, 1.0F), AppUtils.dp2px(context, 1.0F), paint);

        if (!TextUtils.isEmpty(text)) {
            paint.setTextSize(AppUtils.dp2px(context, 14.0F));
            paint.setColor(textColor);
            int textWidth = measureText(paint, text);
            // x is the leftover width halved with integer division. The baseline sits half the
            // text size below the vertical middle, e.g. height 120px with 42px text gives (120 +
            // 42) / 2 = 81.
            canvas.drawText(text, (mViewWidth - textWidth) / 2, (mViewHeight + AppUtils.dp2px(context, 14.0F)) / 2, paint);
        }
        super.onDraw(canvas);
    }

    /**
     * Adds up the per-character widths and truncates to int after every step, so the total can
     * come out a few pixels short, e.g. 10.6 + 10.6 gives 10, then 20.
     */
    private int measureText(Paint pTestPaint, String pText) {
        float[] widths = new float[pText.length()];
        pTestPaint.getTextWidths(pText, widths);
        int text_width = 0;
        for (int j = 0, length = widths.length; j < length; ++j) {
            text_width = (int) (text_width + widths[j]);
        }
        return text_width;
    }//end method measureText

}
