package cn.ralvitor.eloader.image;

import cn.ralvitor.eloader.core.LoadError;
import cn.ralvitor.eloader.core.Response;

/**
 * Carries the cache key so the loader can fail the matching PendingRequest.
 */
class BitmapErrorListener implements Response.ErrorListener{
	final ImageLoader imageLoader;
	private final String cacheKey;
	BitmapErrorListener(ImageLoader imageLoader,String cacheKey){
		this.imageLoader = imageLoader;
		this.cacheKey = cacheKey;
	}
	@Override
	public void onError(LoadError error) {
		imageLoader.onLoadError(cacheKey, error);
	}

}
