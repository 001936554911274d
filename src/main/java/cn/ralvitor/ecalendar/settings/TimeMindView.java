package cn.ralvitor.ecalendar.settings;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

/**
 * Shows a wave texture that rises from the bottom to a percentage level, with a cover bitmap drawn
 * over it. A background thread moves the wave every 40 ms.
 */
public class TimeMindView extends View implements Runnable {
    // 显示纹理
    private Bitmap contentBitmap;
    private Bitmap coverBitmap;
    private Paint paint;
    private int viewWidth;
    private int viewHeight;

    private Rect srcRect;
    private Rect destRect;

    private Thread animThread;
    private boolean running = false;

    private int waveOffsetX;
    private int waveOffsetY;
    private int targetOffsetY;

    private int waveStepX;
    private int waveStepY;

    private int progress = -1;

    public TimeMindView(Context context) {
        super(context);
        initView(context);
    }

    public TimeMindView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TimeMindView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        animThread = new Thread(this);
        coverBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.chart_water_cover);
        contentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.chart_water_content);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        viewWidth = AppUtils.dipToPx(context, 208.0F);
        viewHeight = AppUtils.dipToPx(context, 208.0F);
        waveStepX = AppUtils.dipToPx(context, 4.0F);
        waveStepY = AppUtils.dipToPx(context, 3.0F);
        // Starting at viewHeight puts the whole texture below the clip, so the view begins empty.
        waveOffsetY = viewHeight;

        destRect = new Rect(0, 0, viewWidth, viewHeight);
        srcRect = new Rect();
    }

    public void setData(int percent) {
        if (percent > 100) {
            percent = 100;
        }
        if (progress != percent) {
            progress = percent;
            // Only values above 100 are clamped. For example, with a height of 208 px and 25
            // percent, the target is 208 - 0.25 * 208 = 156, so the texture's top edge stops at
            // 156 px.
            targetOffsetY = (int) (viewHeight - ((float) percent / 100f) * viewHeight);
            // restart the rise from the bottom
            waveOffsetY = viewHeight;
            waveOffsetX = 0;
        }
    }

    public void start() {
        if (!running) {
            running = true;
            // The running flag keeps a second call from starting the same thread twice.
            animThread = new Thread(this);
            animThread.start();
        }
    }

    public void stop() {
        running = false;
        animThread = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.clipRect(0, 0, viewWidth, viewHeight);
        canvas.drawColor(Color.WHITE);
        canvas.save();
        // Shifting down by waveOffsetY hides whatever falls below the clip, which sets the fill
        // level.
        canvas.translate(0, waveOffsetY);
        // The source window is half the view width wide and slides with waveOffsetX, which gives
        // the wave its horizontal motion.
        srcRect.set(waveOffsetX, 0, waveOffsetX + viewWidth / 2, viewHeight);
        canvas.drawBitmap(contentBitmap, srcRect, destRect, paint);
        canvas.restore();
        canvas.drawBitmap(coverBitmap, null, destRect, paint);

    }

    @Override
    public void run() {
        while (running) {
            try {
                Thread.sleep(40);
                // Wraps to 0 before the window's left edge reaches viewWidth / 2.
                if (waveOffsetX + waveStepX >= viewWidth / 2) {
                    waveOffsetX = 0;
                } else {
                    waveOffsetX += waveStepX;
                }
                // Snaps to the target instead of stepping past it; after that the level stays
                // fixed.
                if (waveOffsetY - waveStepY <= targetOffsetY) {
                    waveOffsetY = targetOffsetY;
                } else {
                    waveOffsetY -= waveStepY;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // This runs off the UI thread, so the redraw must be posted.
            postInvalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Forces a fixed 208 dp square whatever the parent's measure specs.
        super.onMeasure(MeasureSpec.makeMeasureSpec(viewWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY));
    }

}
