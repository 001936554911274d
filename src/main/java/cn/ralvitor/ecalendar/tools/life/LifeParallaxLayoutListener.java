package cn.ralvitor.ecalendar.tools.life;

import android.view.ViewTreeObserver;

/**
 * Runs once, after the first layout, to hand the cover image to the list as its parallax view.
 */
class LifeParallaxLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
   final LifeDetailsActivity activity;
   @Override
   public void onGlobalLayout(){
      if (activity.coverImage != null){
         activity.listView.setParallaxImageView(activity.coverImage);
      }
      // Removing itself here means later layouts do not set the parallax image again.
      activity.headerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
   }
   LifeParallaxLayoutListener(LifeDetailsActivity activity){
      this.activity=activity;
   }
}
