/*
 * Turns an ImageView into a zoomable picture by drawing it through a matrix built from two parts:
 * a fit matrix that centres the picture in the view, and a user matrix that collects pinch, drag
 * and double-tap changes. Touches go through onTouch to a scale detector and a gesture detector.
 * Each detector edits the user matrix, then calls applyMatrix to combine the two and push the
 * result to the view. update must run whenever the picture or the view size changes, because it
 * rebuilds the fit and drops the zoom.
 */
package cn.ralvitor.ecalendar.common.customviews.imageviewer;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Makes an ImageView's picture zoomable: fitted to the view at first, pinched between 1x and 4x,
 * dragged while zoomed (the pager takes the drag when the picture's edge is reached), and a
 * double tap toggles 2x. A single tap on the picture reports where it hit, as fractions of the
 * picture's width and height.
 */
public class PhotoViewHelper implements View.OnTouchListener {

	public interface OnPhotoTapListener {
		void onPhotoTap(View view, float x, float y);
	}

	private static final float MAX_SCALE = 4f;
	private final ImageView imageView;
	/**
	 * The fit of the picture's intrinsic size into the view, centred; only update rebuilds it.
	 */
	private final Matrix baseMatrix = new Matrix();
	/**
	 * User zoom and pan, applied after the fit. Its x scale is what getScale reports, so 1 means
	 * exactly fitted.
	 */
	private final Matrix suppMatrix = new Matrix();
	/**
	 * The reused product of the two matrices, handed to the view and also read by getDisplayRect
	 * to find where the picture is drawn.
	 */
	private final Matrix drawMatrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;
	private OnPhotoTapListener tapListener;

	public PhotoViewHelper(ImageView view) {
		imageView = view;
		// The MATRIX scale type is required; with any other type the view ignores setImageMatrix.
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setOnTouchListener(this);
		scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = getScale();
				float factor = detector.getScaleFactor();
				// Clamps the resulting scale to 1..4. At scale 3 a pinch factor of 1.5 would give
				// 4.5, so the factor becomes 4/3 and the scale ends at exactly 4.
				if (scale * factor > MAX_SCALE) {
					factor = MAX_SCALE / scale;
				} else if (scale * factor < 1f) {
					factor = 1f / scale;
				}
				suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				applyMatrix();
				return true;
			}
		});
		gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (getScale() > 1f) {
					// distanceX and distanceY are the previous position minus the current one, so
					// they are negated to move the picture with the finger.
					suppMatrix.postTranslate(-distanceX, -distanceY);
					applyMatrix();
					RectF rect = getDisplayRect();
					// At an edge the parent pager may take over the drag.
					boolean atEdge = rect != null && ((distanceX < 0 && rect.left >= 0)
							|| (distanceX > 0 && rect.right <= imageView.getWidth()));
					// Away from an edge the pager is kept from intercepting, so the drag stays
					// with the picture.
					imageView.getParent().requestDisallowInterceptTouchEvent(!atEdge);
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// When zoomed in, scaling by 1/scale brings the scale back to 1; at scale 1 it
				// doubles. Both scale about the tapped point.
				float target = getScale() > 1f ? 1f / getScale() : 2f;
				suppMatrix.postScale(target, target, e.getX(), e.getY());
				applyMatrix();
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				RectF rect = getDisplayRect();
				// Example: a picture drawn from x 100 to 500 and tapped at x 200 reports 0.25. A
				// tap beside the picture becomes a plain click, but only when a tap listener is
				// set.
				if (tapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
					tapListener.onPhotoTap(imageView, (e.getX() - rect.left) / rect.width(),
							(e.getY() - rect.top) / rect.height());
				} else if (tapListener != null) {
					imageView.performClick();
				}
				return true;
			}
		});
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		tapListener = listener;
	}

	/** Fits a new picture to the view, centred, and drops any zoom. */
	public void update() {
		Drawable d = imageView.getDrawable();
		int viewWidth = imageView.getWidth();
		int viewHeight = imageView.getHeight();
		// Both matrices are reset first. A picture that can't be fitted (no drawable, view not
		// laid out yet, or no intrinsic size) is therefore drawn with no transform at all.
		baseMatrix.reset();
		suppMatrix.reset();
		if (d != null && viewWidth > 0 && viewHeight > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			RectF dst = new RectF(0, 0, viewWidth, viewHeight);
			baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		}
		applyMatrix();
	}

	private float getScale() {
		// Only the x scale is read. Every change in this class scales x and y by the same factor,
		// so this value stands for the zoom over the fitted size.
		float[] values = new float[9];
		suppMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	private RectF getDisplayRect() {
		Drawable d = imageView.getDrawable();
		if (d == null) {
			return null;
		}
		// Maps the picture's intrinsic bounds through the last matrix applyMatrix produced, giving
		// its current rectangle in view coordinates.
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		drawMatrix.mapRect(rect);
		return rect;
	}

	private void applyMatrix() {
		// The fit is applied first and the user matrix after it, so pinch focus points and drag
		// offsets are in view pixels.
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		imageView.setImageMatrix(drawMatrix);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Without a picture the event is not consumed and goes on to other handlers.
		if (imageView.getDrawable() == null) {
			return false;
		}
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// When a touch starts on a zoomed picture, the pager is kept from intercepting from
			// the first event; onScroll loosens this once the picture's edge is reached.
			imageView.getParent().requestDisallowInterceptTouchEvent(getScale() > 1f);
		}
		// Both detectors see every event. Returning true keeps the rest of the gesture coming
		// here.
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		return true;
	}
}
