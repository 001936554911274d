package cn.ralvitor.ecalendar.tools.life;

class LifeHeaderClickRunnable implements Runnable {
   final LifeDetailsActivity.MessageHandler holder;
   LifeHeaderClickRunnable(LifeDetailsActivity.MessageHandler holder){
      this.holder=holder;
   }
   @Override
   public void run(){
      // Replays a tap on commentActionLayout through the activity's shared click listener.
      holder.activity.mainClickListener.onClick(holder.activity.commentActionLayout);
   }
}
