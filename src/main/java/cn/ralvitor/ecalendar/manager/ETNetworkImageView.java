package cn.ralvitor.ecalendar.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import cn.ralvitor.eloader.image.ETNetImageView;
import cn.ralvitor.eloader.image.ETNetImageView.ImageLoadListener;
import cn.ralvitor.eloader.image.ImageLoader;

public class ETNetworkImageView extends ETNetImageView {
	
	private ImageCacheManager imageHelper;
	
	public ETNetworkImageView(Context context) {
		super(context);
	}

	public ETNetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ETNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected ImageLoader getImageLoader() {
		// Created on first use; resolveUrl creates it the same way, so either method may run
		// first.
		if (imageHelper == null) {
			imageHelper = ImageCacheManager.getInstance(getContext());
		}
		return imageHelper.getImageLoader();
	}
	
	public void loadImage(String url, int workPlaceholder) {
		// Any failure is printed and dropped, so callers never see an exception.
		try {
			super.setImageUrl(resolveUrl(url), workPlaceholder, null, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void loadImage(String url, int workPlaceholder, ImageLoadListener listener) {
		try {
			super.setImageUrl(resolveUrl(url), workPlaceholder, listener, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A null or empty url is returned unchanged, and the view's tag is left as it was.
	 */
	private String resolveUrl(String url) {
		// 获取缩放处理后的URL
		if (!TextUtils.isEmpty(url)) {
			int mViewWidth = getViewWidth();
			if (imageHelper == null) {
				imageHelper = ImageCacheManager.getInstance(getContext());
			}
			url = imageHelper.getSizedUrl(url, mViewWidth);
			// The tag holds the resized url, not the one the caller passed in.
			setTag(url);
		}
		return url;
	}
}
