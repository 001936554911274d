package cn.ralvitor.ecalendar.tools.life;

import android.view.View;

/**
 * Stops the refresh button's animation and hides it.
 */
class ClearAnimationRunnable implements Runnable{
	final CityLifeHandler handler;
	ClearAnimationRunnable(CityLifeHandler handler){
		this.handler=handler;
	}
	@Override
	public void run() {
		handler.activity.btnRefresh.clearAnimation();
	    handler.activity.btnRefresh.setVisibility(View.GONE);
		
	}
	
}
