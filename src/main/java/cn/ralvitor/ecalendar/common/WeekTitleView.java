package cn.ralvitor.ecalendar.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import cn.ralvitor.ecalendar2.R;

/**
 * Draws seven weekday labels, each centred in a column of width / 7.
 */
public class WeekTitleView extends View {

	private Context context;
	private Paint paint;
	private Paint.FontMetricsInt fontMetrics;

	private int weekFirstDay = 0;

	public WeekTitleView(Context context) {

		super(context);

		this.context = context;

		initPaint();

	}

	public WeekTitleView(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);

		this.context = context;

		initPaint();

	}

	public WeekTitleView(Context context, AttributeSet attrs) {

		super(context, attrs);

		this.context = context;

		initPaint();

	}

	private int spToPx(Context context, float spValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		// Rounds to nearest. Example: 11sp at scaledDensity 3 gives 33.5, which becomes 33.
		return (int) (spValue * fontScale + 0.5f);
	}

	/**
	 * Set the first day of the week and redraw if it changed.
	 */
	public void setWeekFirstDay(int firstDay) {
		// Redraws only when the value actually changes.
		if (weekFirstDay != firstDay) {
			weekFirstDay = firstDay;
			postInvalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Initialization Draw Base Configuration
	 */
	private void initPaint() {

		paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		paint.setAntiAlias(true);

		paint.setTextSize(spToPx(context, 11));

		paint.setColor(getResources().getColor(R.color.black_30));

		// Read after setTextSize because the metrics depend on the text size.
		fontMetrics = paint.getFontMetricsInt();

		paint.setTextAlign(Paint.Align.CENTER);

	}

	/**
	 * View Drawing Action
	 */
	@Override
	public void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		Rect drawRect = new Rect(0, 0, this.getWidth(), this.getHeight());

		// Integer division, so up to 6px can be left over on the right.
		int dayWidth = getMeasuredWidth() / 7;

		// Centres the text box vertically. fontMetrics.top is negative, so subtracting it moves
		// the baseline down from the box top.
		int baseLine = drawRect.top + (drawRect.bottom - drawRect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;

		Rect rect1 = new Rect(0, 0, dayWidth, this.getHeight());

		Rect rect2 = new Rect(dayWidth, 0, dayWidth * 2, this.getHeight());

		Rect rect3 = new Rect(dayWidth * 2, 0, dayWidth * 3, this.getHeight());

		Rect rect4 = new Rect(dayWidth * 3, 0, dayWidth * 4, this.getHeight());

		Rect rect5 = new Rect(dayWidth * 4, 0, dayWidth * 5, this.getHeight());

		Rect rect6 = new Rect(dayWidth * 5, 0, dayWidth * 6, this.getHeight());

		Rect rect7 = new Rect(dayWidth * 6, 0, dayWidth * 7, this.getHeight());

		// 0 starts the week on Sunday, and any other value starts it on Monday.
		if (weekFirstDay == 0) {
			// 0 Weeks Start from Sunday
			canvas.drawText(getResources().getString(R.string.sunday), rect1.centerX(), baseLine, paint);

			canvas.drawText(getResources().getString(R.string.monday), rect2.centerX(), baseLine, paint);

			canvas.drawText(getResources().getString(R.string.tuesday), rect3.centerX(), baseLine, paint);

			canvas.drawText(getResources().getString(R.string.wednesday), rect4.centerX(), baseLine, paint);

			canvas.drawText(getResources().getString(R.string.thursday), rect5.centerX(), baseLine, paint);

			canvas.drawText(getResources().getString(R.string.friday), rect6.centerX(), baseLine, paint);

			canvas.drawText(getResources().getString(R.string.saturday), rect7.centerX(), baseLine, paint);
		} else {
			// 1 Weeks Start from Monday
			canvas.drawText(getResources().getString(R.string.monday), rect1.centerX(), baseLine, paint);

			canvas.drawText(getResources().getString(R.string.tuesday), rect2.centerX(), baseLine, paint);

			canvas.drawText(getResources().getString(R.string.wednesday), rect3.centerX(), baseLine, paint);

			canvas.drawText(getResources().getString(R.string.thursday), rect4.centerX(), baseLine, paint);

			canvas.drawText(getResources().getString(R.string.friday), rect5.centerX(), baseLine, paint);

			canvas.drawText(getResources().getString(R.string.saturday), rect6.centerX(), baseLine, paint);

			canvas.drawText(getResources().getString(R.string.sunday), rect7.centerX(), baseLine, paint);
		}
	}
}
