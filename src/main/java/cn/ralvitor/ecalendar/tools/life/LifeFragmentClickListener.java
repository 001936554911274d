package cn.ralvitor.ecalendar.tools.life;

import android.content.Intent;
import android.view.View;

import cn.ralvitor.ecalendar.common.ListPopupMenu;
import cn.ralvitor.ecalendar.sync.account.AccountChecker;
import cn.ralvitor.ecalendar.tools.pubnotice.LoginDialog;
import cn.ralvitor.ecalendar2.R;

/**
 * One listener serves the tabs, the back, more and add-post buttons, compared by identity.
 */
class LifeFragmentClickListener implements View.OnClickListener {
   final LifeFragment fragment;
   @Override
   public void onClick(View view){
      if (view == fragment.addPostButton){
         // Posting needs a signed-in account. Otherwise a login prompt is shown.
         if (AccountChecker.isLoggedIn(fragment.getActivity())){
            Intent intent=new Intent(fragment.getActivity(),LifePublishActivity.class);
            fragment.getActivity().startActivity(intent);
         }else {
            // The dialog is built once and reused. Its content type is set again on every show.
            if (fragment.postDialog == null){
               fragment.postDialog=new LoginDialog(fragment.getActivity());
               fragment.postDialog.setConfirmCallback(new LifePostLoginListener(this));
            }
            fragment.postDialog.setContentForType(2);
            fragment.postDialog.show();
         }
      }else {
         if (view == fragment.tab0){
            // This only moves the pager. Tab styling and page resume/pause follow in
            // LifePageChangeListener once scrolling settles.
            if (fragment.viewPager.getCurrentItem() != 0){
               fragment.viewPager.setCurrentItem(0,true);
            }
         }else {
            if (view == fragment.tab1){
               if (fragment.viewPager.getCurrentItem() != 1){
                  fragment.viewPager.setCurrentItem(1,true);
               }
            }else {
               if (view == fragment.tab2){
                  if (fragment.viewPager.getCurrentItem() != 2){
                     fragment.viewPager.setCurrentItem(2,true);
                  }
               }else {
                  if (view == fragment.backButton){
                     fragment.getActivity().finish();
                  }else {
                     if (view == fragment.moreButton){
                        // The menu is rebuilt on each tap. The item order here must match the
                        // positions handled in LifeMenuItemClickListener: 0 is my threads, 1 is
                        // comments.
                        fragment.menuItems= new String[]{fragment.getActivity().getResources().getString(R.string.life_mythread_title),fragment.getActivity().getResources().getString(R.string.life_comment_title)};
                        fragment.popupMenu=new ListPopupMenu(fragment.getActivity(),fragment.menuItems,fragment.menuItemClickListener);
                        fragment.popupMenu.show(fragment.moreButton);
                     }
                  }
               }
            }
         }
      }
   }
   LifeFragmentClickListener(LifeFragment fragment){
      this.fragment=fragment;
   }
}
