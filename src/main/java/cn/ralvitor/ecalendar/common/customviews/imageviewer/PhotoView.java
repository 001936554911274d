/*
 * A network image view whose picture can be pinched, dragged and double-tapped through a
 * PhotoViewHelper created in the constructor. Each new drawable and each size change calls the
 * helper's update, so the picture is fitted to the view again and any zoom is dropped.
 */
package cn.ralvitor.ecalendar.common.customviews.imageviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import cn.ralvitor.ecalendar.manager.ETNetworkImageView;

/**
 * A network picture that can be zoomed and dragged (see PhotoViewHelper).
 */
public class PhotoView extends ETNetworkImageView {
	private PhotoViewHelper helper;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		helper = new PhotoViewHelper(this);
	}

	public void setOnPhotoTapListener(PhotoViewHelper.OnPhotoTapListener listener) {
		helper.setOnPhotoTapListener(listener);
	}

	/** The picture shown, or null when it is not a bitmap yet. */
	public Bitmap getImageBitmap() {
		Drawable d = getDrawable();
		if (d instanceof BitmapDrawable) {
			return ((BitmapDrawable) d).getBitmap();
		}
		return null;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// ImageView's own constructor can set a drawable from the layout's src attribute before
		// helper is assigned, so helper can still be null here.
		if (helper != null) {
			helper.update();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		helper.update();
	}
}
