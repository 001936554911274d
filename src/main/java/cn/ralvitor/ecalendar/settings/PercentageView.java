package cn.ralvitor.ecalendar.settings;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.ralvitor.ecalendar.manager.AppUtils;

import java.util.Arrays;

public class PercentageView extends View implements com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener {

    //各扇区颜色
    private int[] colors = {Color.parseColor("#4ad453"),
            Color.parseColor("#00bfe6"), Color.parseColor("#c285ff"), Color.parseColor("#ff6666"), Color.parseColor("#ffaa00")};
    private float startAngle;
    //路径
    private Path arcPath;
    private int[] values;
    private int total;
    private int currentIndex;

    private RectF outerRect;
    private RectF innerRect;
    private Paint paint;
    private PathMeasure pathMeasure;
    private int radius;
    private int ringWidth;
    private int textSize;
    private int width;
    private int height;
    private float[] posTan = new float[2];

    private float animatedAngle;
    private com.nineoldandroids.animation.ValueAnimator animator;
    private Canvas canvas;
    private Bitmap bitmap;

    public PercentageView(Context context) {
        super(context);
        init(context);
    }

    public PercentageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PercentageView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        init(context);
    }

    private void init(Context context){
        //周围文字大小
        textSize = AppUtils.dpToPx(context, 10);
        //外圈半径
        radius = AppUtils.dpToPx(context, 80);
        //岛屿宽
        ringWidth = AppUtils.dpToPx(context, 32);

        pathMeasure = new PathMeasure();
        arcPath = new Path();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(textSize);
        animator = com.nineoldandroids.animation.ValueAnimator.ofFloat(0.0F, 360.0F);
        animator.addUpdateListener(this);
        animator.setDuration(1000);
    }

    /**
     * Must be called before setData, which sizes the bitmap from width and height. With radius
     * 80dp and ringWidth 32dp, the white center has radius 48dp and innerRect radius 64dp, the
     * middle of the ring where the labels run.
     */
    public void setSize(int width, int height){
        this.width = width;
        this.height = height;
        outerRect = new RectF(width /2 - radius, height/2 - radius, width/2 + radius, height/2 + radius);
        innerRect = new RectF(width/2 - radius + ringWidth/2, height/2 - radius + ringWidth/2,
                width/2 + radius - ringWidth/2, height/2 + radius - ringWidth/2);
    }

    public void setData(int[] value, int total){
        // Exactly five values are required, one per color.
        if(value.length != 5){
            return;
        }
        // Identical data does not restart the animation. On the first call values is null, so it
        // always proceeds.
        if(arraysEqual(this.values, value)){
            return;
        }
        startAngle = 0;
        currentIndex = 0;
        this.total = total;
        // The array is copied, so later changes by the caller do not affect the chart.
        this.values = Arrays.copyOf(value, value.length);

        animatedAngle = 0;
        // A new bitmap replaces the previous drawing on each new data set.
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);

        startAnimation();
    }

    private void startAnimation(){
        if(animator.isRunning()){
            animator.cancel();
        }
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view always measures to the size given in setSize, whatever the parent offers.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Sectors are drawn onto the offscreen bitmap, which keeps the ones already finished. Only
        // the bitmap reaches the screen canvas.
        drawSegments();
        canvas.drawBitmap(bitmap, 0, 0, paint);
    }

    private void drawSegments(){
        while(currentIndex < 5){
            // Skips a zero value before drawing. Only one skip happens per pass, and the last
            // index is never skipped.
            if(values[currentIndex] == 0 && currentIndex < 4){
                currentIndex++;
            }
            // Example: total 10 and value 3 give a 108 degree sector and the label "30%".
            float sweepAngle = 360 / (float)total * values[currentIndex];

            paint.setColor(colors[currentIndex]);
            //先绘制外面的大弧
            canvas.drawArc(outerRect, startAngle, animatedAngle - startAngle, true, paint);
            //中心小圆
            paint.setColor(Color.WHITE);
            canvas.drawCircle(width/2, height/2, radius - ringWidth, paint);

            //内圈
            int persent = Math.round(values[currentIndex]/(float)total * 100);
            arcPath.reset();
            paint.setColor(Color.WHITE);   //设置文字颜色
            arcPath.addArc(innerRect, startAngle, sweepAngle);
            pathMeasure.setPath(arcPath, false);
            float textWidth = paint.measureText(persent + "%");
            // The label is drawn only if the arc along the ring middle is longer than the text.
            if(pathMeasure.getLength() > textWidth){
                pathMeasure.getPosTan(pathMeasure.getLength()/2, posTan, null);

                // 要减掉文字宽度的一半，保证文字在路径的中心
                canvas.drawText(persent + "%", posTan[0] - textWidth/2, posTan[1] + textSize/2, paint);
            }
            //当前扇区画完后转到下一个
            if(animatedAngle >= startAngle + sweepAngle){
                currentIndex++;
                startAngle += sweepAngle;
            } else {
                break;
            }
        }
    }

    @Override
    public void onAnimationUpdate(com.nineoldandroids.animation.ValueAnimator animation) {
        // animatedAngle is the sweep reached so far, in degrees, and sets how far the current
        // sector's wedge is drawn.
        animatedAngle = (Float) animation.getAnimatedValue();
        invalidate();
    }

    private boolean arraysEqual(int[] a1,int[] a2)
    {
        //先比较长度
        if(a1 == null || a2 == null || a1.length != a2.length)
        {
            return false;
        }
        for(int i=0; i<a1.length; i++)
        {
            if(a1[i] != a2[i])
            {
                return false;
            }
        }
        return true;
    }
}
