package cn.ralvitor.ecalendar.tools.life;

import cn.ralvitor.ecalendar.common.customviews.PullToRefreshRelativeLayout;

class LifeDetailsRefreshListener implements PullToRefreshRelativeLayout.RefreshListener {
   final LifeDetailsActivity activity;
   @Override
   public void onRefreshStart(){
      activity.loadPostById(activity.postId);
      activity.loadComments(activity,activity.postId,1);
   }
   @Override
   public void onPullReset(){
   }
   LifeDetailsRefreshListener(LifeDetailsActivity activity){
      this.activity=activity;
   }
}
