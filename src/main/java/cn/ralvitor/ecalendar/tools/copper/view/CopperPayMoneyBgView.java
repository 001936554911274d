package cn.ralvitor.ecalendar.tools.copper.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

/**
 * 描述：铜币充值金额背景绘制
 */
public class CopperPayMoneyBgView extends View {


    /**
     * Number of half-circle notches cut into each of the left and right edges.
     */
    private int arcCount = 4;
    private int padding;

    private int type = 1;
    private Paint paint;
    private Context context;

    public CopperPayMoneyBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        padding = AppUtils.dipToPx(context, 2);
        paint = new Paint();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Type 1 fills with the theme color and type 2 draws a 1dp gray outline; any other type
        // keeps whatever the paint was last set to.
        if(type == 1){
            paint.reset();
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            paint.setStrokeWidth(0);
            paint.setColor(AppConstants.themeColorPrimary);
        }else if(type == 2){
            paint.reset();
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            paint.setStrokeWidth(AppUtils.dipToPx(context, 1));
            paint.setColor(getResources().getColor(R.color.gray3));
        }

        int width = getWidth();
        int height = getHeight();
        // The padded height is split into arcCount notches and arcCount + 1 gaps of one unit each,
        // with integer division. For example, height 100 and padding 4 give 92 / 9 = 10, offset 1,
        // padding1 5.
        float circleRadius = (height - padding * 2) / (arcCount * 2 + 1);
        float circleRadiusC = circleRadius / 2;
        float offset = (height -( (arcCount * 2 + 1) * circleRadius + padding * 2)) / 2;
        float padding1 = padding + offset;
        Path path = new Path();
        path.moveTo(circleRadiusC, padding1);
        path.lineTo(width -circleRadiusC, padding1);

        for(int i=0; i<arcCount; i++){
            path.lineTo(width - circleRadiusC, padding1 + (i * 2 * circleRadius) + circleRadius);
            // Each notch is a circle of diameter circleRadius swept counter-clockwise from its
            // top, so it bulges inward from the right edge.
            path.arcTo(new RectF(width - circleRadius, padding1 + (i * 2 * circleRadius) + circleRadius, width, padding1 + ((i+1) * 2 * circleRadius)),  - 90, - 180);
        }

        path.lineTo(width - circleRadiusC, height - padding1);
        path.lineTo(circleRadiusC, height - padding1);


        for(int i=0; i<arcCount; i++){
            path.lineTo(circleRadiusC, height - padding1 - (i * 2 * circleRadius) - circleRadius);

            // Mirror of the right side: swept from the bottom, bulging inward from the left edge.
            path.arcTo(new RectF(0, height - padding1 - ((i + 1) * 2 * circleRadius), circleRadius, height - padding1 - (i * 2 * circleRadius) - circleRadius), 90, -180);
        }
        path.lineTo(circleRadiusC, padding1);
        path.close();

        canvas.drawPath(path, paint);


    }

    public void setType(int type){
        this.type = type;
        invalidate();
    }
}
