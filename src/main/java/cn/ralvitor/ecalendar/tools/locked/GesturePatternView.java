/*
 * Holds the order of the touched dots in path. Touch events add dots to path, onDraw paints lines
 * and dots from it, and lifting the finger passes the indexes as a digit string to the listener.
 * Callers use clearPattern and setWrong to reset the grid or mark it after the listener has
 * checked a pattern.
 */
package cn.ralvitor.ecalendar.tools.locked;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * 3×3 的手势点阵：手指划过的点依次连起来，抬起时把经过的点的序号串（左上为 0，按行编号）交给监听。
 */
public class GesturePatternView extends View {
	private static final int NORMAL_COLOR = 0xFF1BA3B3;
	private static final int WRONG_COLOR = 0xFFE53935;
	private static final int DOT_COLOR = 0xFFBBBBBB;

	/**
	 * Dot indexes 0 to 8 in the order they were touched. Each index appears at most once.
	 */
	private final ArrayList<Integer> path = new ArrayList<Integer>();
	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Latest finger position, used for the loose line from the last dot to the finger.
	 */
	private float touchX, touchY;
	private boolean drawing = false;
	private boolean wrong = false;
	private OnPatternListener listener;

	public GesturePatternView(Context context) {
		this(context, null);
	}

	public GesturePatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
		linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
				getResources().getDisplayMetrics()));
	}

	public void setOnPatternListener(OnPatternListener listener) {
		this.listener = listener;
	}

	/** 清掉画出的手势 */
	public void clearPattern() {
		path.clear();
		wrong = false;
		drawing = false;
		invalidate();
	}

	/** 把画出的手势标成错误的颜色 */
	public void setWrong(boolean wrong) {
		this.wrong = wrong;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int size = width;
		// Uses the smaller side when the height is bounded. Example: width 1080 and height 900
		// give a 900 by 900 view.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED && height > 0) {
			size = Math.min(width, height);
		}
		// With no size given, falls back to 280 dp square.
		if (size <= 0) {
			size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280, getResources().getDisplayMetrics());
		}
		setMeasuredDimension(size, size);
	}

	private float cellSize() {
		// One third of the shorter side, so the 3 by 3 grid always fits.
		return Math.min(getWidth(), getHeight()) / 3f;
	}

	private float centerX(int index) {
		// Centers the grid on the wider axis. The column is index % 3, so index 5 sits in column
		// 2.
		return (getWidth() - cellSize() * 3) / 2f + cellSize() * (index % 3 + 0.5f);
	}

	private float centerY(int index) {
		// The row is index / 3, so index 5 sits in row 1.
		return (getHeight() - cellSize() * 3) / 2f + cellSize() * (index / 3 + 0.5f);
	}

	// 触点落在哪个点的圈内，不在任何点上时为 -1
	private int hitDot(float x, float y) {
		// A touch counts within 30 percent of a cell from a dot's center. Example: 100 px cells
		// give a 30 px hit radius.
		float radius = cellSize() * 0.3f;
		for (int i = 0; i < 9; i++) {
			float dx = x - centerX(i);
			float dy = y - centerY(i);
			if (dx * dx + dy * dy <= radius * radius) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled view consumes no touches and leaves the pattern as it is.
		if (!isEnabled()) {
			return false;
		}
		touchX = event.getX();
		touchY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Each new touch starts a fresh pattern and clears any wrong-color mark.
			path.clear();
			wrong = false;
			drawing = true;
			addDot(hitDot(touchX, touchY));
			break;
		case MotionEvent.ACTION_MOVE:
			addDot(hitDot(touchX, touchY));
			break;
		case MotionEvent.ACTION_UP:
			drawing = false;
			// Lifting without touching any dot reports nothing.
			if (!path.isEmpty() && listener != null) {
				StringBuilder sb = new StringBuilder();
				for (int index : path) {
					sb.append(index);
				}
				listener.onPatternDetected(sb.toString());
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			clearPattern();
			break;
		}
		invalidate();
		// Returns true so move and up events keep coming after down.
		return true;
	}

	// 经过的点只记一次；跨过中间点时中间点也算经过
	private void addDot(int index) {
		if (index < 0 || path.contains(index)) {
			return;
		}
		if (!path.isEmpty()) {
			int last = path.get(path.size() - 1);
			// Dots can only have a dot between them when both row sums and column sums are even.
			// Example: 0 and 8 go through 4, 2 and 6 go through 4, and 0 and 2 go through 1. For 0
			// and 4 the rows add to 1, so nothing is added.
			if ((last + index) % 2 == 0) {
				int middle = (last + index) / 2;
				boolean sameRowOrColumnOrDiagonal = (last / 3 + index / 3) % 2 == 0 && (last % 3 + index % 3) % 2 == 0;
				if (sameRowOrColumnOrDiagonal && !path.contains(middle)) {
					// The middle dot goes in before the end dot, keeping the order of the path.
					path.add(middle);
				}
			}
		}
		path.add(index);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int color = wrong ? WRONG_COLOR : NORMAL_COLOR;
		// Dots are 12 percent of a cell. They are drawn after the lines, so they sit on top.
		float radius = cellSize() * 0.12f;
		linePaint.setColor(color);
		for (int i = 1; i < path.size(); i++) {
			canvas.drawLine(centerX(path.get(i - 1)), centerY(path.get(i - 1)), centerX(path.get(i)),
					centerY(path.get(i)), linePaint);
		}
		// The loose line is drawn only while the finger is down.
		if (drawing && !path.isEmpty()) {
			int last = path.get(path.size() - 1);
			canvas.drawLine(centerX(last), centerY(last), touchX, touchY, linePaint);
		}
		for (int i = 0; i < 9; i++) {
			dotPaint.setColor(path.contains(i) ? color : DOT_COLOR);
			canvas.drawCircle(centerX(i), centerY(i), radius, dotPaint);
		}
	}

	/**
	 * 画完一个手势。
	 */
	public interface OnPatternListener {
		void onPatternDetected(String pattern);
	}
}
