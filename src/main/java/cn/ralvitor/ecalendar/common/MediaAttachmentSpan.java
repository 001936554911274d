package cn.ralvitor.ecalendar.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;
import android.view.View;

/**
 * An attachment (a recording or a file) in the rich note text: it shows the given view, drawn into
 * a picture, in place of its character, and keeps the attachment's path.
 */
public class MediaAttachmentSpan extends DynamicDrawableSpan {
	private static final int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
	private Activity activity;
	private View view;
	private String path;

	public MediaAttachmentSpan(Activity activity, View view, String path) {
		super(ALIGN_BOTTOM);
		this.activity = activity;
		this.view = view;
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	@Override
	public Drawable getDrawable() {
		view.measure(measureSpec, measureSpec);
		int width = Math.max(1, view.getMeasuredWidth());
		int height = Math.max(1, view.getMeasuredHeight());
		view.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		BitmapDrawable drawable = new BitmapDrawable(activity.getResources(), bitmap);
		drawable.setBounds(0, 0, width, height);
		return drawable;
	}
}
