package cn.ralvitor.ecalendar.tools.life;

import android.view.View;

import cn.ralvitor.eloader.image.ETNetImageView;

/**
 * Shows the bottom shadow only once the cover image has loaded. A failed load leaves it as it is.
 */
class ImageLoadCallback implements ETNetImageView.ImageLoadListener {
	final CityLifeHandler handler;
	 ImageLoadCallback(CityLifeHandler handler){
		this.handler=handler; 
	}
	@Override
	public void onLoadSuccess(ETNetImageView imageView) {
		 handler.activity.bottomShadow.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoadFailed(ETNetImageView imageView, String imgUrl) {
	}
}
