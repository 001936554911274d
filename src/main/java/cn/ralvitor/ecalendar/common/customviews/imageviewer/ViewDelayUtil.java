package cn.ralvitor.ecalendar.common.customviews.imageviewer;

import android.os.Build;
import android.view.View;

public class ViewDelayUtil {
	public static void postOnAnimationCompat(View view, Runnable runnable) {
		// Below API 17 it posts with a 16 ms delay, about one frame at 60 fps, instead of on the
		// next animation frame.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			view.postDelayed(runnable, 16);
			return;
		}
		ViewPostHelper.postOnAnimation(view, runnable);
	}
}
