package cn.ralvitor.eloader.image;

import android.graphics.Bitmap;

import cn.ralvitor.eloader.core.Response;

/**
 * Carries the cache key so the loader can find the matching PendingRequest when the bitmap
 * arrives.
 */
class BitmapSuccessListener implements Response.ResponseListener<Bitmap> {
	final ImageLoader imageLoader;
	private final String cacheKey;
	BitmapSuccessListener(ImageLoader imageLoader,String cacheKey){
		this.imageLoader = imageLoader;
		this.cacheKey = cacheKey;
	}
	@Override
	public void onResponse(Bitmap response) {
		imageLoader.onBitmapLoaded(cacheKey, response);
	}

}
