package cn.ralvitor.ecalendar.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import java.io.File;

/**
 * Screenshots for sharing: a screen or a view is drawn into a picture and saved as SHOT_PATH
 * (shot.jpg in the temp folder), where the share dialogs take it. Of a scroll view the whole
 * content is drawn, not only the part on screen. Variants with a handler send it the given
 * message when the file is written.
 */
public class ScreenshotUtils {
	public static final String SHOT_PATH = AppConstants.tempDir + "shot.jpg";

	/** The activity's whole window. */
	public static boolean takeScreenshot(Activity activity) {
		if (activity == null || activity.getWindow() == null) {
			return false;
		}
		return captureView(activity.getWindow().getDecorView(), true);
	}

	public static void takeScreenshot(Activity activity, Handler handler, int what) {
		if (takeScreenshot(activity) && handler != null) {
			handler.sendEmptyMessage(what);
		}
	}

	public static boolean capture(Context context) {
		return context instanceof Activity && takeScreenshot((Activity) context);
	}

	public static void capture(Activity activity, Handler handler, int what) {
		takeScreenshot(activity, handler, what);
	}

	public static void captureScreenForHandler(Activity activity, Handler handler, int what) {
		takeScreenshot(activity, handler, what);
	}

	public static boolean execute(Activity activity) {
		return takeScreenshot(activity);
	}

	public static boolean captureView(View view) {
		return captureView(view, true);
	}

	public static boolean captureScreen(View view, boolean whiteBackground) {
		return captureView(view, whiteBackground);
	}

	/**
	 * @param whiteBackground paint white behind the view first, since the JPEG has no transparency
	 */
	public static boolean captureView(View view, boolean whiteBackground) {
		if (view == null) {
			return false;
		}
		View target = view;
		if ((view instanceof ScrollView || view instanceof HorizontalScrollView) && ((ViewGroup) view).getChildCount() > 0) {
			target = ((ViewGroup) view).getChildAt(0);
		}
		int width = target.getWidth();
		int height = target.getHeight();
		if (width <= 0 || height <= 0) {
			return false;
		}
		try {
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			if (whiteBackground) {
				canvas.drawColor(Color.WHITE);
			}
			target.draw(canvas);
			File dir = new File(AppConstants.tempDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			boolean saved = ImageCompressor.save(bitmap, SHOT_PATH, 90);
			bitmap.recycle();
			return saved;
		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		}
	}
}
