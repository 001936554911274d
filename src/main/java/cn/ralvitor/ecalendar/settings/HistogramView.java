package cn.ralvitor.ecalendar.settings;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.Arrays;

/**
 * Draws twelve coloured bars over a 24-hour axis with five labelled vertical gridlines. Every bar
 * height is multiplied by moveHeight, which onAnimationUpdate refreshes.
 */
public class HistogramView extends View implements ValueAnimator.AnimatorUpdateListener {
    private int             value[];
    private String          time[]      = new String[] {"00:00", "06:00", "12:00", "18:00", "24:00"};
    private String          barColor[]  = new String[] {"#8695fd", "#35acf8", "#04bdea", "#00c8cc", "#11d19a", "#38d465", "#67d03d", "#a8c41a", "#e5b403", "#ffa503", "#ff5920", "#ff8150"};
    private int             max         = 0;
    private int             height      = 0;
    private int             baseline    = 0;
    private float           gridSpacing;
    private float           barWidth;
    private float           barLeft;
    private int             padding;
    private int             textSize;
    private int             axisthickness;
    private int             lineOverhang;
    private int             axisBottomLoc;
    private Paint           paint;
    private float           moveHeight  = 0f;
    private ValueAnimator   scanMoveValue;
    public HistogramView(Context context) {
        super(context);
        initView(context);
    }

    public HistogramView(Context context, AttributeSet att){
        super(context, att);
        initView(context);
    }

    public HistogramView(Context context, AttributeSet att, int defStyle){
        super(context, att, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        textSize = AppUtils.dipToPx(context, 12f);
        paint = new Paint();
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        axisthickness = AppUtils.dipToPx(context, 3f);
        lineOverhang = AppUtils.dipToPx(context, 8f);
        padding = AppUtils.dipToPx(context, 16f);
        
        //添加动画效果

        scanMoveValue = ValueAnimator.ofFloat(0f,1f);
        scanMoveValue.addUpdateListener(this);
        scanMoveValue.setDuration(1000L);
    }

    /**
     * Call this before layout. onMeasure forces exactly baseline by height, and all spacing is
     * derived here. Example: baseline 400 and padding 16 give gridSpacing (400 - 32) / 4 = 92.
     */
    public void setSize(int baseline, int height){
        this.baseline = baseline;
        this.height = height;
        gridSpacing = (baseline - padding * 2) / 4f;
        // Each grid cell holds three bars, each preceded by a padding gap. With gridSpacing 92 and
        // padding 16, barWidth is (92 - 48) / 3, about 14.67.
        barWidth = (gridSpacing - padding * 3)/3f;
        // The axis sits above the gridline overhang and the label row.
        axisBottomLoc = height - lineOverhang - textSize;
    }

    /**
     * Arrays that are not exactly 12 long are ignored, one value per bar colour. The data is
     * copied, so later changes by the caller do not show. limosis restarts from flat bars even
     * when the values are unchanged.
     */
    public void setData(int[] dataValue, int maxValue, boolean limosis) {
        if (dataValue.length != 12)
            return;
        if (limosis || !isSameData(value,dataValue)) {
            moveHeight = 0;
            max = maxValue;
            value = Arrays.copyOf(dataValue, dataValue.length);
            reStartAnimation();
        }
    }

    private void reStartAnimation() {
        if (scanMoveValue.isRunning()) {
            scanMoveValue.cancel();
        }
        scanMoveValue.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(MeasureSpec.makeMeasureSpec(baseline, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //保险起见，跟新限制绘制范围
        canvas.clipRect(0, 0, baseline, height);

        // 绘制纵坐标
        for (int index = 0; index < 5; index++) {
            paint.setColor(getResources().getColor(R.color.black_10));
            canvas.drawLine(padding + index*gridSpacing, 0, padding + index * gridSpacing, axisBottomLoc + lineOverhang, paint);

            float tLength = paint.measureText(time[index]);

            paint.setColor(getResources().getColor(R.color.black_70));

            // The first label is left-aligned and the last right-aligned so neither runs past the
            // padding. Inner labels are centred on their gridline.
            if (index == 0) {
                canvas.drawText(time[index], padding, height, paint);
            } else if (index == 4) {
                canvas.drawText(time[index], padding + index * gridSpacing - tLength, height, paint);
            } else {
                canvas.drawText(time[index], padding + index * gridSpacing - tLength / 2f, height, paint);
            }
        }


        // 绘制直方图
        for (int index = 0; value != null && index < value.length; index++) {

            // The first bar starts at 1.5 padding. Each later bar starts one padding after the
            // previous bar's right edge.
            if (index == 0) {
                barLeft = padding + padding/2;
            } else {
                barLeft += padding;
            }
            paint.setColor(Color.parseColor(barColor[index]));

            // When value equals max and moveHeight is 1, the bar fills 90% of the height above the
            // axis. With moveHeight 0 every bar is flat. Example: axisBottomLoc 200, max 10, value
            // 5 and moveHeight 1 give top 200 - 90 = 110.
            float top = axisBottomLoc - axisBottomLoc * 0.9f / max * value[index] * moveHeight;

            canvas.drawRect(barLeft, top, barLeft + barWidth, axisBottomLoc, paint);

            barLeft += barWidth;
        }
        
        // 绘制横坐标
        paint.setColor(getResources().getColor(R.color.black_10));
        canvas.drawRect(padding, axisBottomLoc - axisthickness, baseline - padding, axisBottomLoc, paint);

    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {

        moveHeight = (Float) animation.getAnimatedValue();
        invalidate();
    }
    
    /**
     * Returns true only when both arrays are non-null, equal in length and equal element by
     * element. The null array before the first setData counts as different.
     */
    private boolean isSameData(int[] value1, int[] value2){
    	if(value1 == null || value2 == null || value1.length != value2.length){
    		return false;
    	}
    	boolean res = false;
    	int len = value1.length;
    	for(int i = 0; i < len; i++){
    		if(value1[i] != value2[i]){
    			return res;
    		}
    	}
    	res = true;
    	return res;
    }

}
