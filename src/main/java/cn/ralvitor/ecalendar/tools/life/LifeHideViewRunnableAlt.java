package cn.ralvitor.ecalendar.tools.life;

import android.view.View;

class LifeHideViewRunnableAlt implements Runnable {
   final LifeDetailsActivity.MessageHandler holder;
   @Override
   public void run(){
      // Clears the rotation first, so the hidden button does not keep animating.
      holder.activity.refreshButton.clearAnimation();
      holder.activity.refreshButton.setVisibility(View.GONE);
   }
   LifeHideViewRunnableAlt(LifeDetailsActivity.MessageHandler holder){
      this.holder=holder;
   }
}
