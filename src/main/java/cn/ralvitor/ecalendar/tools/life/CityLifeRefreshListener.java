/*
 * Pull-to-refresh for the city life details screen: it shows the refresh button spinning, then
 * reloads only the comments, starting again from page 1.
 */
package cn.ralvitor.ecalendar.tools.life;

import android.view.View;

class CityLifeRefreshListener implements MyListView.ListHeaderListener {
   final CityLifeDetailsActivity activity;
   @Override
   public void onRefresh(){
      activity.btnRefresh.setVisibility(View.VISIBLE);
      activity.btnRefresh.startAnimation(activity.rotateAnim);
      activity.loadComments(activity.context,activity.postId,1);
   }
   CityLifeRefreshListener(CityLifeDetailsActivity activity){
      this.activity=activity;
   }
}
