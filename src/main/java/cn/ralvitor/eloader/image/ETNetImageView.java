package cn.ralvitor.eloader.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

import cn.ralvitor.eloader.core.LoadError;

/**
 * An ETImageView that shows the image of a URL. The image comes through getImageLoader; until it
 * arrives the default image shows, and the error image (if any) replaces it when loading fails.
 * The listener hears of the loaded bitmap or of the failure. A new URL cancels the load of the
 * previous one; leaving the window cancels the current load.
 */
public class ETNetImageView extends ETImageView {
	public interface ImageLoadListener {
		void onLoadSuccess(ETNetImageView view);

		void onLoadFailed(ETNetImageView view, String url);
	}

	private String url;
	int defaultImageId;
	int errorImageId;
	private ImageLoadListener listener;
	private boolean fullSize;
	private boolean animationShow = false;
	private ImageLoader.ImageContainer imageContainer;

	public ETNetImageView(Context context) {
		super(context);
	}

	public ETNetImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ETNetImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** The loader the images come through; none by default, so nothing is loaded. */
	protected ImageLoader getImageLoader() {
		return null;
	}

	public void setImageUrl(String url, int defaultImageId) {
		setImageUrl(url, defaultImageId, null, false);
	}

	public void setImageUrl(String url, int defaultImageId, ImageLoadListener listener) {
		setImageUrl(url, defaultImageId, listener, false);
	}

	/**
	 * fullSize decodes the image at its own size instead of sampling it down to the view width.
	 */
	public void setImageUrl(String url, int defaultImageId, ImageLoadListener listener, boolean fullSize) {
		this.url = url;
		this.defaultImageId = defaultImageId;
		this.listener = listener;
		this.fullSize = fullSize;
		loadImageIfNecessary(false);
	}

	/** When set, a bitmap that arrives from a load fades in. */
	public void setIsAnimationShow(boolean show) {
		this.animationShow = show;
	}

	public void setDefaultImageResId(int defaultImageId) {
		this.defaultImageId = defaultImageId;
	}

	public void setErrorImageResId(int errorImageId) {
		this.errorImageId = errorImageId;
	}

	/** A resource id of 0 or less clears the image. */
	public void setTheImageResource(int resId) {
		if (resId > 0) {
			setImageResource(resId);
		} else {
			setImageBitmap(null);
		}
	}

	/** The width images are sampled to: the view's, its layout width, or else the screen's. */
	public int getViewWidth() {
		int width = getWidth();
		if (width <= 0) {
			ViewGroup.LayoutParams lp = getLayoutParams();
			if (lp != null && lp.width > 0) {
				width = lp.width;
			}
		}
		if (width <= 0) {
			width = getResources().getDisplayMetrics().widthPixels;
		}
		return width;
	}

	void loadImageIfNecessary(boolean isInLayoutPass) {
		if (TextUtils.isEmpty(url)) {
			if (imageContainer != null) {
				imageContainer.cancelRequest();
				imageContainer = null;
			}
			setTheImageResource(defaultImageId);
			return;
		}
		if (imageContainer != null && url.equals(imageContainer.getRequestUrl())) {
			if (imageContainer.getBitmap() != null || isInLayoutPass) {
				return;
			}
		}
		if (imageContainer != null) {
			imageContainer.cancelRequest();
			imageContainer = null;
		}
		ImageLoader loader = getImageLoader();
		if (loader == null) {
			setTheImageResource(defaultImageId);
			return;
		}
		imageContainer = loader.load(url, new NetImageCallback(this, isInLayoutPass), getViewWidth(), fullSize ? 1 : 0);
	}

	/**
	 * An immediate response without a bitmap only puts up the default image; a bitmap is shown and
	 * reported to the listener when notify is set.
	 */
	void handleResponse(ImageLoader.ImageContainer response, boolean isImmediate, boolean notify) {
		Bitmap bitmap = response.getBitmap();
		if (bitmap != null) {
			setImageBitmap(bitmap);
			if (animationShow && !isImmediate) {
				AlphaAnimation fade = new AlphaAnimation(0f, 1f);
				fade.setDuration(300);
				startAnimation(fade);
			}
			if (notify && listener != null) {
				listener.onLoadSuccess(this);
			}
		} else if (isImmediate) {
			setTheImageResource(defaultImageId);
		}
	}

	void handleError(LoadError error) {
		if (listener != null) {
			listener.onLoadFailed(this, url);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		loadImageIfNecessary(true);
	}

	@Override
	protected void onDetachedFromWindow() {
		if (imageContainer != null) {
			imageContainer.cancelRequest();
			imageContainer = null;
		}
		super.onDetachedFromWindow();
	}
}
