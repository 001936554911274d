package cn.ralvitor.ecalendar.settings;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

import java.util.Calendar;

/**
 * Analog clock drawn over a face bitmap, redrawn once a second by its own thread.
 */
public class ClockView extends View implements Runnable {
	private Paint p;
	private int dotRadius;
	private int hourWidth, minuteWidth, secondWidth;
	private int width, height;
	private boolean running = false;
	private Bitmap faceBitmap;
	private Rect bounds;
	private Thread tickThread;
	public ClockView(Context c) {
		super(c);
		initDrawing(c);
	}

	public ClockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDrawing(context);
	}

	public ClockView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initDrawing(context);
	}

	private void initDrawing(Context context) {
		p = new Paint();
		p.setAntiAlias(true);
		p.setDither(true);

		// All sizes are in dp converted to pixels. The view is a fixed 160dp square.
		dotRadius = AppUtils.dipToPx(context, 4f);
		faceBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.chart_clock_face);

		hourWidth = AppUtils.dipToPx(context, 4f);
		minuteWidth = AppUtils.dipToPx(context, 2f);
		secondWidth = AppUtils.dipToPx(context, 1f);


		width = height = AppUtils.dipToPx(context, 160f);

		bounds = new Rect(0, 0, width, height);


		tickThread = new Thread(this);
	}
	/**
	 * A Thread can be started only once. After stop() clears tickThread, a later start() only sets
	 * the flag and no ticking resumes.
	 */
	public void start() {
		if (!running) {
			running = true;
			if (tickThread != null)
				tickThread.start();
		}
	}
	public void stop() {
		running = false;
		tickThread = null;
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		canvas.clipRect(0, 0, width, height);
		// Order matters: face, then hands, then the centre dot on top, covering the hands' inner
		// ends.
		canvas.drawBitmap(faceBitmap, null, bounds, p);
		drawHands(canvas);
		// drawHands leaves the shared paint in STROKE style, so width and style are reset before
		// filling the dot.
		p.setStrokeWidth(0);
		p
				.setStyle(Paint.Style.FILL);
		p.setColor(Color.RED);
		canvas
				.drawCircle(width / 2, height / 2, dotRadius, p);
	}

    
	public void drawHands(Canvas canvas) {
		Calendar cal = Calendar.getInstance();

		// HOUR is 0 to 11. For example, 3:30 gives (3 + 30/60)/12*360 = 105 degrees.
		int hour = cal.get(Calendar.HOUR);
		int min = cal.get(Calendar.MINUTE);
		int sec = cal.get(Calendar.SECOND);

		float hourAngle = (hour + min / 60f) / 12f * 360f;
		float minuteAngle = (min + sec / 60f) / 60f * 360f;
		float secondAngle = sec / 60f * 360f;

		p
				.setStyle(Paint.Style.STROKE);

		p.setColor(Color.BLACK);
		p.setStrokeWidth(hourWidth);
		canvas.save();
		// Each hand is drawn pointing straight up from the centre and rotated about the centre.
		// Hour length is height/4, minute height/3 and second 7/18 of height.
		canvas.rotate(hourAngle, width / 2, height / 2);
		Path hh = new Path();
		hh.moveTo(width / 2, height / 2);
		hh.lineTo(width / 2, height / 4);
		canvas.drawPath(hh, p);
		canvas.restore();

		p.setColor(Color.BLACK);
		p.setStrokeWidth(minuteWidth);
		canvas.save();
		canvas.rotate(minuteAngle, width / 2, height / 2);
		Path mh = new Path();
		mh.moveTo(width / 2, height / 2);
		mh.lineTo(width / 2, height / 6);
		canvas.drawPath(mh, p);
		canvas.restore();

		p.setColor(Color.RED);
		p.setStrokeWidth(secondWidth);
		canvas.save();
		canvas.rotate(secondAngle, width / 2, height / 2);
		Path sh = new Path();
		sh.moveTo(width / 2, height / 2);
		sh.lineTo(width / 2, height / 9);
		canvas.drawPath(sh, p);
		canvas.restore();
	}

	@Override
	public void run() {
		while (running) {
			try {
				// An interrupt only skips the rest of the wait. The loop ends only when running is
				// false.
				Thread.sleep(1000);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
			// postInvalidate, because this runs off the UI thread.
			postInvalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's specs are ignored, and the view always measures to its fixed width and
		// height.
		super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), 
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}

}
