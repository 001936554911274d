/*
 * Strokes one circle centred in the view. The colour starts as the theme colour and the width as
 * 2dp, the ringColor and ringWidth XML attributes can override both, and each setter redraws the
 * view.
 */
package cn.ralvitor.ecalendar.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import cn.ralvitor.ecalendar2.R;

/**
 * A ring inside the view's bounds, ringWidth thick.
 */
public class CircleRingView extends View {
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float ringWidth;

	public CircleRingView(Context context) {
		this(context, null);
	}

	public CircleRingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		int ringColor = AppConstants.themeColorPrimary;
		ringWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleRingView);
			ringColor = a.getColor(R.styleable.CircleRingView_ringColor, ringColor);
			ringWidth = a.getDimension(R.styleable.CircleRingView_ringWidth, ringWidth);
			a.recycle();
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(ringColor);
	}

	public void setRingColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	public void setRingWidth(float width) {
		this.ringWidth = width;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The stroke width is applied at draw time, so setRingWidth only has to store the value
		// and invalidate.
		paint.setStrokeWidth(ringWidth);
		// The stroke is centred on the path, so the radius is pulled in by half the stroke to keep
		// it inside the bounds: a 40px view with a 4px ring gets radius 18, and its outer edge
		// reaches 20.
		float radius = Math.min(getWidth(), getHeight()) / 2f - ringWidth / 2f;
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
	}
}
