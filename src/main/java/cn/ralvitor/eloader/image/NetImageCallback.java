package cn.ralvitor.eloader.image;

import cn.ralvitor.eloader.core.LoadError;

/**
 * Passes loader results to an ETNetImageView.
 */
class NetImageCallback implements ImageLoader.ImageListener {
	final ETNetImageView view;
	private final boolean isDeferred;
	NetImageCallback(ETNetImageView view,boolean isDeferred){
		this.view = view;
		this.isDeferred = isDeferred;
	}
	@Override
	public void onError(LoadError error) {
		// An errorImageId of 0 means there is no error image, and the view keeps its current
		// content.
		if(view.errorImageId!=0){
			view.setTheImageResource(view.errorImageId);
		}
		view.handleError(error);
	}

	@Override
	public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
		// When deferred, an immediate response is posted to the view's queue and delivered again
		// later as non-immediate.
		if(isImmediate&&isDeferred){
			view.post(new DeferredResponse(this, response));return;
		}
		view.handleResponse(response, isImmediate, true);
	}

}
