package cn.ralvitor.ecalendar.tools.weather;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

/**
 * Draws a scale from 0 to 500 with a pointer at value and labels under the ruler.
 */
public class AirQualityMonitorBarView extends ImageView {

	private Context context;
	private Paint textPaint;
	private int viewHeight, viewWidth;
	public float value = 0;
	private int currentValue = 0;
	private Bitmap rulerBitmap, scaledRuler, pointerBitmap;
	private int rulerLeft, rulerTop, pointerX, pointerTop;
	/**
	 * These are the label positions on the 0 to 500 scale; 500 maps to the far end.
	 */
	private final int scale[] = { 50, 100, 150, 200, 300, 500 };
	public float minRatio = 0.1f;
	public float maxRatio = 1;
	private int inset = 0;

	public AirQualityMonitorBarView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public AirQualityMonitorBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public AirQualityMonitorBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	private void initView() {
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setFilterBitmap(true);
		textPaint.setColor(0xAAFFFFFF);
		textPaint.setTextSize(AppUtils.dipToPx(context, 11f));
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setStyle(Paint.Style.FILL);
		setFocusable(true);
		setFocusableInTouchMode(true);
		rulerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.w_ruler);
		scaledRuler = rulerBitmap;
		pointerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.w_ruler_pointer);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		viewHeight = this.getHeight();
		viewWidth = this.getWidth();
		float ruleScale = (float) viewWidth / scaledRuler.getWidth();
		// The bitmap is rescaled only when the view width differs. A previous scaled copy is
		// recycled, but the original is never recycled.
		if (ruleScale != 1) {// 缩放
			if (scaledRuler != rulerBitmap && scaledRuler != null && !scaledRuler.isRecycled()) {
				scaledRuler.recycle();
			}
			scaledRuler = Bitmap.createScaledBitmap(rulerBitmap, viewWidth, (int) (rulerBitmap.getHeight() * ruleScale), false);
		}
		rulerLeft = (viewWidth - scaledRuler.getWidth()) / 2;
		rulerTop = (int) (pointerBitmap.getHeight() * 0.5f);
		// The value maps linearly onto the width between the insets. For example, with width 1000,
		// inset 0 and value 250, pointerX is 500.
		pointerX = (int) (rulerLeft + (inset * ruleScale) + ((scaledRuler.getWidth() - (inset * ruleScale * 2f)) * value / 500));
		pointerTop = (int) (scaledRuler.getHeight() * 0.5f);
		canvas.drawBitmap(scaledRuler, rulerLeft, rulerTop, null);
		canvas.drawBitmap(pointerBitmap, pointerX - pointerBitmap.getWidth()/2, pointerTop, null);
		int textY = rulerTop + scaledRuler.getHeight() + AppUtils.dipToPx(context, 14f);
		for (int i = 0; i < scale.length; i++) {
			// The last label is moved 10dp left so it is not cut off at the right edge.
			canvas.drawText("" + scale[i], (int) (rulerLeft + (inset * ruleScale) + ((scaledRuler.getWidth() - (inset * ruleScale * 2f)) * scale[i] / 500)) - (i == scale.length-1 ? AppUtils.dipToPx(context, 10f) : 0), textY, textPaint);
		}
	}

	public void setValue(int v) {
		// Redraws only on a change. postInvalidate can be called from any thread.
		if (v != currentValue) {
			currentValue = v;
			value = v;
			postInvalidate();
		}
	}
}
