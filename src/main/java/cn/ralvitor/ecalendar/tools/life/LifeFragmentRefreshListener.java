package cn.ralvitor.ecalendar.tools.life;

import cn.ralvitor.ecalendar.common.customviews.PullToRefreshRelativeLayout;

class LifeFragmentRefreshListener implements PullToRefreshRelativeLayout.RefreshListener {
   final LifeFragment fragment;
   @Override
   public void onRefreshStart(){
      // Only the visible page reloads. Each page reports back through PageRefreshListener to end
      // the pull.
      switch (fragment.viewPager.getCurrentItem()){
      case 0:
      {
         fragment.firstPage.refresh();
         break;
      }
      case 1:
      {
         fragment.topicPage.refresh();
         break;
      }
      case 2:
      {
         fragment.thirdPage.refresh();
         break;
      }
      }
   }
   @Override
   public void onPullReset(){
   }
   LifeFragmentRefreshListener(LifeFragment fragment){
      this.fragment=fragment;
   }
}
