package cn.ralvitor.ecalendar.tools.life;

class LifeFragmentPageListener implements LifeFragment.PageRefreshListener {
   final LifeFragment fragment;
   @Override
   public void onPageRefresh(int position){
      // Completions from pages that are not on screen are ignored, so they cannot stop the current
      // page's indicator.
      if (position == fragment.viewPager.getCurrentItem()){
         if (fragment.refreshLayout.isRefreshing()){
            fragment.refreshLayout.reset();
         }
      }
   }
   LifeFragmentPageListener(LifeFragment fragment){
      this.fragment=fragment;
   }
}
