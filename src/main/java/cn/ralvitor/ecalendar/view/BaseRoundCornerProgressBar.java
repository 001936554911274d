package cn.ralvitor.ecalendar.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.ralvitor.ecalendar2.R;

/**
 * A horizontal progress bar with rounded corners: a rounded background (rcBackgroundColor, inner
 * padding rcBackgroundPadding, radius rcRadius) and the progress part inside it, drawn by the
 * subclass in drawProgress from progress / max. The subclass names its layout, which must hold a
 * LinearLayout layout_progress.
 */
public abstract class BaseRoundCornerProgressBar extends LinearLayout {
    protected LinearLayout layoutProgress;
    protected float max = 100f;
    protected float progress = 0f;
    protected int radius;
    protected int padding;
    protected int colorBackground = Color.rgb(238, 238, 238);
    protected int colorProgress = Color.rgb(27, 163, 179);
    protected boolean isReverse = false;
    /** Gray style: the variant shown when the bar is inactive. */
    protected boolean isGrayStyle = false;

    public BaseRoundCornerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context, attrs);
    }

    public BaseRoundCornerProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context, attrs);
    }

    private void setup(Context context, AttributeSet attrs) {
        float density = context.getResources().getDisplayMetrics().density;
        radius = (int) (30 * density);
        padding = 0;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerProgress);
            isReverse = a.getBoolean(R.styleable.RoundCornerProgress_rcReverse, isReverse);
            max = a.getFloat(R.styleable.RoundCornerProgress_rcMax, max);
            progress = a.getFloat(R.styleable.RoundCornerProgress_rcProgress, progress);
            radius = (int) a.getDimension(R.styleable.RoundCornerProgress_rcRadius, radius);
            padding = (int) a.getDimension(R.styleable.RoundCornerProgress_rcBackgroundPadding, padding);
            colorBackground = a.getColor(R.styleable.RoundCornerProgress_rcBackgroundColor, colorBackground);
            colorProgress = a.getColor(R.styleable.RoundCornerProgress_rcProgressColor, colorProgress);
            a.recycle();
        }
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        layoutProgress = (LinearLayout) findViewById(R.id.layout_progress);
        initAttributes(context, attrs);
        initView();
    }

    public abstract int getLayoutId();

    protected abstract void initAttributes(Context context, AttributeSet attrs);

    protected abstract void initView();

    protected abstract void onViewDraw();

    /**
     * Lays out the progress part: it is called with the maximum first and the progress second.
     * @param clipProgress the maximum
     * @param maxWidth the progress, at most the maximum and above 0
     * @param progressLayoutWidth the bar's width
     * @param isClip whether the bar fills from the right
     */
    protected abstract void drawProgress(LinearLayout progressBarContentLayout, float clipProgress, float maxWidth,
                                         float progressLayoutWidth, int radius, int padding, int backgroundColor, boolean isClip);

    protected GradientDrawable createGradientDrawable(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        return drawable;
    }

    public void setMax(float max) {
        this.max = max > 0 ? max : 0;
        if (progress > this.max) {
            progress = this.max;
        }
        drawAll();
    }

    public float getMax() {
        return max;
    }

    public void setProgress(float progress) {
        this.progress = progress < 0 ? 0 : Math.min(progress, max);
        drawAll();
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            post(new Runnable() {
                @Override
                public void run() {
                    drawAll();
                }
            });
        }
    }

    private void drawAll() {
        GradientDrawable background = createGradientDrawable(colorBackground);
        background.setCornerRadius(radius);
        setBackground(background);
        setPadding(padding, padding, padding, padding);
        int width = getWidth();
        if (layoutProgress != null && width > 0 && max > 0) {
            if (progress <= 0) {
                ViewGroup.LayoutParams params = layoutProgress.getLayoutParams();
                params.width = 0;
                layoutProgress.setLayoutParams(params);
            } else {
                drawProgress(layoutProgress, max, progress, width, radius, padding, colorProgress, isReverse);
            }
        }
        onViewDraw();
    }
}
