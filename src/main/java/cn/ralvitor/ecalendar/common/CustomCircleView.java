/*
 * Fills a circle of roundColor and, when checked, draws a white tick over it. Both values are read
 * from XML attributes at construction; setRoundColor changes the colour afterwards and redraws.
 */
package cn.ralvitor.ecalendar.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import cn.ralvitor.ecalendar2.R;

/**
 * A filled circle filling the view: the red point of new content, or a colour mark. With
 * isChecked a white tick is drawn on it, as for the selected item of a choice.
 */
public class CustomCircleView extends View {
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int roundColor = Color.rgb(255, 69, 69);
	private boolean checked = false;

	public CustomCircleView(Context context) {
		this(context, null);
	}

	public CustomCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomCircleView);
			roundColor = a.getColor(R.styleable.CustomCircleView_circleColor, roundColor);
			checked = a.getBoolean(R.styleable.CustomCircleView_isChecked, false);
			a.recycle();
		}
	}

	public void setRoundColor(int color) {
		this.roundColor = color;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The radius is half the smaller side, so the circle touches the nearer pair of edges and
		// stays round in a non-square view.
		float radius = Math.min(cx, cy);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(roundColor);
		canvas.drawCircle(cx, cy, radius, paint);
		if (checked) {
			paint.setStyle(Paint.Style.STROKE);
			// The tick's stroke and points are fractions of the radius, so it scales with the
			// view: a radius of 20 gives a 4px stroke running from (cx-10, cy) down to (cx-2,
			// cy+8) and up to (cx+10, cy-7).
			paint.setStrokeWidth(radius / 5f);
			paint.setColor(Color.WHITE);
			Path tick = new Path();
			tick.moveTo(cx - radius * 0.5f, cy);
			tick.lineTo(cx - radius * 0.1f, cy + radius * 0.4f);
			tick.lineTo(cx + radius * 0.5f, cy - radius * 0.35f);
			canvas.drawPath(tick, paint);
		}
	}
}
