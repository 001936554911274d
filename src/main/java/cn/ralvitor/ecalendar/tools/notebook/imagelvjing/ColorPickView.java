package cn.ralvitor.ecalendar.tools.notebook.imagelvjing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import cn.ralvitor.ecalendar2.R;

/**
 * Horizontal gradient strip, full screen width and 100 px tall. Dragging previews a colour taken
 * from gradientColors, and the listener is told only on release.
 */
public class ColorPickView extends View {
    private float bitmapX = 0.0f;
    private int currentColor;
    private DisplayMetrics displayMetrics;
    /**
     * The seven stops are spread evenly because the LinearGradient positions are null;
     * interpolateColor assumes the same even spacing.
     */
    private int[] gradientColors = new int[]{-16777216, -65281, -16776961, -16711681, -16711936, -256, -65536};
    private Shader gradientShader = null;
    private int halfWidth;
    private OnColorPickListener listener;
    private Paint paint;
    private Bitmap pickerBitmap;

    public interface OnColorPickListener {
        void onColorPicked(int i);
    }

    /**
     * Maps position 0..1 onto the stops. For 7 stops, 0.25 gives 1.5, so the result is halfway
     * between colors[1] and colors[2]. Because position is below 1 here, i + 1 stays in range. At
     * or past either end the end stop is returned without updating currentColor or notifying the
     * listener.
     */
    private int interpolateColor(int[] colors, float position, boolean p) {
        if (position <= 0.0f) {
            return colors[0];
        }
        if (position >= 1.0f) {
            return colors[colors.length - 1];
        }
        float p2 = position * ((float) (colors.length - 1));
        int i = (int) p2;
        p2 -= (float) i;
        int c0 = colors[i];
        int c1 = colors[i + 1];
        int a = lerp(Color.alpha(c0), Color.alpha(c1), p2);
        int r = lerp(Color.red(c0), Color.red(c1), p2);
        int g = lerp(Color.green(c0), Color.green(c1), p2);
        int b = lerp(Color.blue(c0), Color.blue(c1), p2);
        this.currentColor = Color.argb(a, r, g, b);
        if (p) {
            // setOnColorPicked must have been called before a release inside the strip, since
            // listener is used without a check.
            this.listener.onColorPicked(this.currentColor);
        }
        return this.currentColor;
    }

    /**
     * Rounds to the nearest step, e.g. a = 0, b = 255, t = 0.5 gives round(127.5) + 0 = 128.
     */
    private int lerp(int a, int b, float t) {
        return Math.round(((float) (b - a)) * t) + a;
    }

    public ColorPickView(Context context) {
        super(context);
        this.displayMetrics = context.getResources().getDisplayMetrics();
        this.gradientShader = new LinearGradient(0.0f, 0.0f, (float) this.displayMetrics.widthPixels, 100.0f, this.gradientColors, null, Shader.TileMode.CLAMP);
        this.paint = new Paint();
        this.halfWidth = this.displayMetrics.widthPixels / 2;
        setLayoutParams(new LinearLayout.LayoutParams(this.displayMetrics.widthPixels, 100));
        this.pickerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.paint_picker);
    }

    public ColorPickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.displayMetrics = context.getResources().getDisplayMetrics();
        this.gradientShader = new LinearGradient(0.0f, 0.0f, (float) this.displayMetrics.widthPixels, 100.0f, this.gradientColors, null, Shader.TileMode.CLAMP);
        this.paint = new Paint();
        this.halfWidth = this.displayMetrics.widthPixels / 2;
        setLayoutParams(new LinearLayout.LayoutParams(this.displayMetrics.widthPixels, 100));
        this.pickerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.paint_picker);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        this.paint.setShader(this.gradientShader);
        canvas.drawRect(0.0f, 0.0f, (float) this.displayMetrics.widthPixels, 100.0f, this.paint);
        canvas.drawBitmap(this.pickerBitmap, this.bitmapX, 0.0f, new Paint());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Subtracting halfWidth and adding it back makes x the raw touch x clamped to
        // 0..2*halfWidth. For an odd width such as 1081, halfWidth is 540 and the range is
        // 0..1080.
        float x = event.getX() - ((float) this.halfWidth);
        // The marker follows the unclamped touch x, so it can be drawn past either edge.
        this.bitmapX = event.getX();
        x = Math.max(0.0f, Math.min((float) (this.halfWidth * 2), ((float) this.halfWidth) + x));
        // Action 0 (down) and 2 (move) only preview; action 1 (up) also notifies. Any other action
        // does nothing.
        switch (event.getAction()) {
            case 0:
            case 2:
                interpolateColor(this.gradientColors, x / ((float) (this.halfWidth * 2)), false);
                invalidate();
                break;
            case 1:
                interpolateColor(this.gradientColors, x / ((float) (this.halfWidth * 2)), true);
                invalidate();
                break;
        }
        // Returning true keeps this view receiving the move and up events of the gesture.
        return true;
    }

    public void setOnColorPicked(OnColorPickListener listener) {
        this.listener = listener;
    }
}
