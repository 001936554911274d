/*
 * Draws up to seven DayInfo cells across the full width of the view and maps touches back to those
 * cells. positionAt turns an x coordinate into a cell index for hit testing, using the same cell
 * width as onDraw. setData replaces the list and the selection. setData, refresh and updateDisplay
 * all read today's date again before redrawing. Touches go through a GestureDetector, and the
 * selection is kept as a day of the month rather than a cell index.
 */
package cn.ralvitor.ecalendar.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import cn.ralvitor.ecalendar.bean.DayInfo;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * One week of days in a row of seven cells: the day number, the festival (or the lunar date)
 * below it and a dot when the day has events. Today gets a filled circle in the theme colour and
 * the selected day a ring. A tap selects the day and reports its 0-based position; a long press
 * only reports it.
 */
public class CalendarWeekView extends View {

	public interface OnWeekDayClickListener {
		void onDayClick(int position);
	}

	public interface OnWeekDayLongClickListener {
		void onDayLongClick(int position);
	}

	private ArrayList<DayInfo> dayList = new ArrayList<DayInfo>();
	/**
	 * A day of the month, with 0 meaning no selection. onDraw rings any cell whose day number
	 * matches, and only when this is above 0.
	 */
	private int selectedDay = 0;
	/**
	 * todayMonth is stored 1-based (Calendar.MONTH + 1) so onDraw can compare it directly with
	 * DayInfo.month.
	 */
	private int todayYear, todayMonth, todayDay;
	private OnWeekDayClickListener clickListener;
	private OnWeekDayLongClickListener longClickListener;
	private GestureDetector gestureDetector;
	private Paint dayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint subPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CalendarWeekView(Context context, AttributeSet attrs) {
		super(context, attrs);
		dayPaint.setTextAlign(Paint.Align.CENTER);
		dayPaint.setTextSize(sp(17));
		subPaint.setTextAlign(Paint.Align.CENTER);
		subPaint.setTextSize(sp(10));
		markPaint.setStrokeWidth(dp(1.5f));
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true from onDown makes onTouchEvent claim the gesture, so the later
				// tap and long-press callbacks arrive; returning false would lose them.
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				int position = positionAt(e.getX());
				if (position >= 0) {
					// The tapped cell's day number becomes the selection before the listener runs;
					// setSelectedDay redraws only if the selection changed.
					setSelectedDay(dayList.get(position).day);
					if (clickListener != null) {
						clickListener.onDayClick(position);
					}
				}
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				int position = positionAt(e.getX());
				// A long press reports the cell but leaves the selection as it is.
				if (position >= 0 && longClickListener != null) {
					longClickListener.onDayLongClick(position);
				}
			}
		});
		readToday();
	}

	private float dp(float value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	private float sp(float value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
	}

	/**
	 * Called by the constructor, setData and refresh, so a view left open past midnight marks the
	 * new today on its next data load or refresh.
	 */
	private void readToday() {
		Calendar today = Calendar.getInstance();
		todayYear = today.get(Calendar.YEAR);
		todayMonth = today.get(Calendar.MONTH) + 1;
		todayDay = today.get(Calendar.DAY_OF_MONTH);
	}

	public void setOnItemClickListener(OnWeekDayClickListener listener) {
		this.clickListener = listener;
	}

	public void setOnItemLongClickListener(OnWeekDayLongClickListener listener) {
		this.longClickListener = listener;
	}

	/**
	 * @param list the week's days, at most seven
	 * @param day the selected day of the month; 0 selects none
	 */
	public void setData(ArrayList<DayInfo> list, int day) {
		// A null list becomes an empty one, so positionAt and onDraw can call size() without a
		// null check. The caller's list is kept as given, and getData returns that same instance.
		dayList = list == null ? new ArrayList<DayInfo>() : list;
		selectedDay = day;
		readToday();
		invalidate();
	}

	public ArrayList<DayInfo> getData() {
		return dayList;
	}

	public void setSelectedDay(int day) {
		if (selectedDay != day) {
			selectedDay = day;
			invalidate();
		}
	}

	/**
	 * The events of the given month changed: redraws when this week shows a day of it.
	 */
	public void updateDisplay(int year, int month) {
		for (DayInfo info : dayList) {
			if (info.year == year && info.month == month) {
				refresh();
				return;
			}
		}
	}

	public void refresh() {
		readToday();
		// postInvalidate, unlike invalidate, can be called from outside the UI thread.
		postInvalidate();
	}

	private int positionAt(float x) {
		int count = Math.min(7, dayList.size());
		if (count == 0 || getWidth() == 0) {
			return -1;
		}
		// With a width of 700, each cell is 100 wide and x = 250 gives cell 2; if there are only 5
		// days, x = 650 gives 6, which is at least the count, so it returns -1.
		int position = (int) (x / (getWidth() / 7f));
		return position < count ? position : -1;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// The width is whatever the parent offers. The height asks for 56dp, and resolveSize lets
		// an exact or at-most parent spec override that.
		int height = resolveSize((int) dp(56), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cellWidth = getWidth() / 7f;
		float height = getHeight();
		// With 7 cells 100 wide and a height of 150, the radius is min(100, 150) / 2 - 2dp, which
		// is 50 minus 2dp. The 2dp gap keeps neighbouring circles apart.
		float radius = Math.min(cellWidth, height) / 2f - dp(2);
		int count = Math.min(7, dayList.size());
		for (int i = 0; i < count; i++) {
			DayInfo info = dayList.get(i);
			float cx = cellWidth * i + cellWidth / 2f;
			float cy = height / 2f;
			boolean isToday = info.year == todayYear && info.month == todayMonth && info.day == todayDay;
			boolean isSelected = info.day == selectedDay && selectedDay > 0;
			int textColor = Color.rgb(51, 51, 51);
			// Today takes priority over the selection, so a day that is both gets only the filled
			// circle with white text.
			if (isToday) {
				markPaint.setStyle(Paint.Style.FILL);
				markPaint.setColor(AppConstants.themeColorPrimary);
				canvas.drawCircle(cx, cy, radius, markPaint);
				textColor = Color.WHITE;
			} else if (isSelected) {
				markPaint.setStyle(Paint.Style.STROKE);
				markPaint.setColor(AppConstants.themeColorPrimary);
				canvas.drawCircle(cx, cy, radius, markPaint);
			}
			dayPaint.setColor(textColor);
			subPaint.setColor(isToday ? Color.WHITE : Color.rgb(136, 136, 136));
			canvas.drawText(String.valueOf(info.day), cx, cy - dp(2), dayPaint);
			// The festival wins over the lunar date; if both are empty, the second line is left
			// blank.
			String sub = !TextUtils.isEmpty(info.festival) ? info.festival : info.lunarDate;
			if (!TextUtils.isEmpty(sub)) {
				canvas.drawText(sub, cx, cy + sp(12), subPaint);
			}
			if (info.eventList != null && info.eventList.size() > 0) {
				markPaint.setStyle(Paint.Style.FILL);
				// The event dot turns white on today's filled circle so it stays visible. It sits
				// 6dp below the baseline of the second line.
				markPaint.setColor(isToday ? Color.WHITE : AppConstants.themeColorPrimary);
				canvas.drawCircle(cx, cy + sp(12) + dp(6), dp(2), markPaint);
			}
		}
	}
}
