package cn.ralvitor.ecalendar.tools.life;

import android.content.Intent;

import cn.ralvitor.ecalendar.sync.RegistAndLoginActivity;
import cn.ralvitor.ecalendar.tools.pubnotice.LoginDialog;

/**
 * Confirming the login prompt opens the sign-in screen. Nothing here resumes the post afterwards.
 */
class LifePostLoginListener implements LoginDialog.ConfirmCallback {
   final LifeFragmentClickListener parent;
   @Override
   public void onConfirmClicked(){
      Intent intent=new Intent(parent.fragment.getActivity(),RegistAndLoginActivity.class);
      parent.fragment.startActivity(intent);
   }
   LifePostLoginListener(LifeFragmentClickListener parent){
      this.parent=parent;
   }
}
