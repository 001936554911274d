/*
 * Draws a tab-row frame in two passes: onDraw first fills the selected part by clipping a filled
 * rounded rectangle to that part's column, then strokes the outline and the dividers between parts
 * over it. The constructor reads the part count, selection, colour, corner radius and line width
 * once from the attributes. After that, setSelectPosition and setColor change state and redraw.
 */
package cn.ralvitor.ecalendar.common.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar2.R;

/**
 * The frame behind a row of tabs: a rounded outline split into `number` equal parts, with the
 * selected part filled. Its colour is defColor, or the theme colour when isColorChange is set,
 * until setColor changes it.
 */
public class CalculateSelectView extends View {
	private int number = 2;
	private int currentPosition = 0;
	private int color;
	private float arcSize;
	private float lineWidth;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CalculateSelectView(Context context) {
		this(context, null);
	}

	public CalculateSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		arcSize = 4 * density;
		lineWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
		color = AppConstants.themeColorPrimary;
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CalculateSelectView);
			// Clamped to at least 1 so the part width in onDraw never divides by zero, even if the
			// attribute is 0.
			number = Math.max(1, a.getInt(R.styleable.CalculateSelectView_number, number));
			currentPosition = a.getInt(R.styleable.CalculateSelectView_currentPosition, currentPosition);
			boolean isColorChange = a.getBoolean(R.styleable.CalculateSelectView_isColorChange, true);
			if (!isColorChange) {
				color = a.getColor(R.styleable.CalculateSelectView_defColor, color);
			}
			arcSize = a.getDimension(R.styleable.CalculateSelectView_arcSize, arcSize);
			lineWidth = a.getDimension(R.styleable.CalculateSelectView_lineWidth, lineWidth);
			a.recycle();
		}
	}

	public void setSelectPosition(int position) {
		currentPosition = position;
		invalidate();
	}

	public void setColor(int color) {
		this.color = color;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Insetting by half the line width keeps the whole stroke inside the view; a 3 px line on
		// a 100 px wide view gives a frame from 1.5 to 98.5.
		float half = lineWidth / 2f;
		RectF frame = new RectF(half, half, getWidth() - half, getHeight() - half);
		float partWidth = frame.width() / number;
		paint.setColor(color);
		// The selected part, clipped to the rounded frame.
		canvas.save();
		// The clip covers the full height, so only its sides cut the fill; with two parts of 48.5
		// px each, position 1 clips from 50 to 98.5, and only the right corners stay rounded.
		canvas.clipRect(frame.left + partWidth * currentPosition, 0, frame.left + partWidth * (currentPosition + 1), getHeight());
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRoundRect(frame, arcSize, arcSize, paint);
		// Restoring before stroking keeps the outline and dividers from being clipped to the
		// selected part.
		canvas.restore();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(lineWidth);
		canvas.drawRoundRect(frame, arcSize, arcSize, paint);
		for (int i = 1; i < number; i++) {
			float x = frame.left + partWidth * i;
			canvas.drawLine(x, frame.top, x, frame.bottom, paint);
		}
	}
}
