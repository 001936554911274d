/*
 * A finger-drawing screen. PaintView keeps a white bitmap the size of the view; each touch stroke
 * builds a Path that is drawn live, then painted into the bitmap when the finger lifts. The shared
 * paint field is read at those draw times, so the color and width listeners affect the live stroke
 * and later ones, not strokes already in the bitmap. Saving writes the bitmap as a JPEG and
 * returns its absolute path in "filePath".
 */
package cn.ralvitor.ecalendar.tools.notebook.imagelvjing;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import java.io.File;
import java.io.FileOutputStream;

import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

/**
 * 涂鸦：用手指在白纸上画，可换颜色和粗细；保存后把图片路径放在 "filePath" 里返回。
 */
public class FingerPaintActivity extends EFragmentActivity implements View.OnClickListener {
	/** 画笔，颜色和粗细由两个面板改 */
	Paint paint;
	/** 选粗细的面板 */
	View widthPanel;
	private ColorPickView colorPanel;
	private PaintView paintView;
	private Button cancelButton, saveButton, colorButton, widthButton, clearButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.finger_paint_activity);
		setTheme((ViewGroup) findViewById(R.id.ll_paint_root));

		// Round joins and caps keep thick strokes smooth at corners and ends; 10 px is the
		// starting width.
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(10);

		// The canvas view is added in code because it is an inner class that needs this activity's
		// paint and panels.
		paintView = new PaintView(this);
		((FrameLayout) findViewById(R.id.fl_paint_canvas)).addView(paintView,
				new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		colorPanel = (ColorPickView) findViewById(R.id.cpv_paint_color);
		colorPanel.setOnColorPicked(new PaintColorListener(this));
		widthPanel = findViewById(R.id.rg_paint_width);
		((RadioGroup) widthPanel).setOnCheckedChangeListener(new PaintWidthListener(this));

		cancelButton = (Button) findViewById(R.id.btn_paint_cancel);
		saveButton = (Button) findViewById(R.id.btn_paint_save);
		colorButton = (Button) findViewById(R.id.btn_paint_color);
		widthButton = (Button) findViewById(R.id.btn_paint_width);
		clearButton = (Button) findViewById(R.id.btn_paint_clear);
		// Every button shares onClick, which tells them apart by identity.
		for (Button button : new Button[] { cancelButton, saveButton, colorButton, widthButton, clearButton }) {
			button.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == cancelButton) {
			setResult(RESULT_CANCELED);
			close();
		} else if (v == saveButton) {
			save();
		} else if (v == colorButton) {
			// Opening either panel hides the other; pressing its button again toggles it closed.
			widthPanel.setVisibility(View.GONE);
			colorPanel.setVisibility(colorPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		} else if (v == widthButton) {
			colorPanel.setVisibility(View.GONE);
			widthPanel.setVisibility(widthPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		} else if (v == clearButton) {
			paintView.clear();
		}
	}

	// 存成 JPEG，放在记事图片的目录里
	private void save() {
		Bitmap bitmap = paintView.getBitmap();
		// The bitmap is null until the view has had a nonzero size, so there is nothing to save
		// and the screen closes as cancelled.
		if (bitmap == null) {
			setResult(RESULT_CANCELED);
			close();
			return;
		}
		File dir = new File(AppConstants.iconDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The millisecond timestamp keeps names distinct, e.g. paint_1700000000000.jpg.
		File file = new File(dir, "paint_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// JPEG has no alpha, which is fine because the bitmap starts filled with white.
			// Quality is 90 out of 100.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			Intent data = new Intent();
			data.putExtra("filePath", file.getAbsolutePath());
			// The result is set before close so the caller receives the path.
			setResult(RESULT_OK, data);
			close();
		} catch (Exception e) {
			// On failure the screen stays open with a toast so the user can try again.
			e.printStackTrace();
			AppUtils.showToast(this, "保存失败，请重试");
		} finally {
			// The stream is closed in finally on both paths, and a failure to close is only
			// logged.
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 画布：每一笔按当时的画笔画进白底的位图。
	 */
	class PaintView extends View {
		private Bitmap bitmap;
		private Canvas bitmapCanvas;
		private final Path path = new Path();
		private final Paint bitmapPaint = new Paint(Paint.DITHER_FLAG);
		private float lastX, lastY;

		PaintView(Context context) {
			super(context);
		}

		Bitmap getBitmap() {
			return bitmap;
		}

		void clear() {
			if (bitmapCanvas != null) {
				bitmapCanvas.drawColor(Color.WHITE);
				invalidate();
			}
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			// The bitmap is made once, at the first real size; later size changes keep it and its
			// drawing.
			if (w > 0 && h > 0 && bitmap == null) {
				bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				bitmapCanvas = new Canvas(bitmap);
				// A white fill makes "clear" and a fresh sheet look the same.
				bitmapCanvas.drawColor(Color.WHITE);
			}
		}

		@Override
		protected void onDraw(Canvas canvas) {
			if (bitmap != null) {
				canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
			}
			// The stroke in progress is drawn over the bitmap with the current paint until it is
			// committed.
			canvas.drawPath(path, paint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float x = event.getX();
			float y = event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Touching the canvas closes any open panel.
				colorPanel.setVisibility(View.GONE);
				widthPanel.setVisibility(View.GONE);
				path.reset();
				path.moveTo(x, y);
				lastX = x;
				lastY = y;
				break;
			case MotionEvent.ACTION_MOVE:
				// Curves through the midpoint of the last and new points for smooth lines, e.g.
				// last (0,0), new (10,20): control point (0,0), end (5,10).
				path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
				lastX = x;
				lastY = y;
				break;
			case MotionEvent.ACTION_UP:
				// The last segment runs to the lift point, the whole stroke is painted into the
				// bitmap, and the path is reset so onDraw does not draw it twice.
				path.lineTo(x, y);
				if (bitmapCanvas != null) {
					bitmapCanvas.drawPath(path, paint);
				}
				path.reset();
				break;
			}
			invalidate();
			// Returning true claims the gesture so the view keeps getting MOVE and UP events.
			return true;
		}
	}
}
