package cn.ralvitor.ecalendar.common.customviews.imageviewer;

import android.view.View;

/**
 * Runs the runnable on the view's next animation frame.
 */
public class ViewPostHelper {

	public static void postOnAnimation(View view, Runnable runnable) {
		view.postOnAnimation(runnable);
	}
}
