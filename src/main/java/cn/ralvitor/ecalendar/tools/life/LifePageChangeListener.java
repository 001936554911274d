package cn.ralvitor.ecalendar.tools.life;

import android.support.v4.view.ViewPager;

class LifePageChangeListener implements ViewPager.OnPageChangeListener {
   final LifeFragment fragment;
   @Override
   public void onPageSelected(int position){
   }
   @Override
   public void onPageScrolled(int position,float positionOffset,int positionOffsetPixels){
   }
   /**
    * State 0 is ViewPager.SCROLL_STATE_IDLE. Acting only when scrolling settles runs this once per
    * swipe or animated setCurrentItem. It also runs when a drag snaps back to the same page.
    */
   @Override
   public void onPageScrollStateChanged(int state){
      if (state == 0){
         int current=fragment.viewPager.getCurrentItem();
         fragment.selectTab(current,true);
         // Exactly one page is shown and the other two are paused. Pages not yet created are
         // skipped.
         switch (current){
         case 0:
         {
            if (fragment.firstPage != null){
               fragment.firstPage.onShow();
            }
            if (fragment.topicPage != null){
               fragment.topicPage.onPause();
            }
            if (fragment.thirdPage != null){
               fragment.thirdPage.onPause();
            }
            break;
         }
         case 1:
         {
            if (fragment.firstPage != null){
               fragment.firstPage.onPause();
            }
            if (fragment.topicPage != null){
               fragment.topicPage.onResume();
            }
            if (fragment.thirdPage != null){
               fragment.thirdPage.onPause();
            }
            break;
         }
         case 2:
         {
            if (fragment.firstPage != null){
               fragment.firstPage.onPause();
            }
            if (fragment.topicPage != null){
               fragment.topicPage.onPause();
            }
            if (fragment.thirdPage != null){
               fragment.thirdPage.onShow();
            }
            break;
         }
         }
         // A refresh still showing belongs to the page just left, so the indicator is reset.
         if (fragment.refreshLayout.isRefreshing()){
            fragment.refreshLayout.reset();
         }
      }
   }
   LifePageChangeListener(LifeFragment fragment){
      this.fragment=fragment;
   }
}
