package cn.ralvitor.ecalendar.tools.life;

import android.view.View;

import cn.ralvitor.ecalendar.common.customviews.KeyboardListenRelativeLayout;

class LifeKeyboardListener implements KeyboardListenRelativeLayout.OnKeyboardStateListener {
   final LifeDetailsActivity activity;
   @Override
   public void onKeyboardStateChanged(int state){
      switch (state){
      // keyboard hidden
      case -2:
      {
         activity.commentInput.clearFocus();
         // The input bar stays visible after the keyboard closes unless the post's inputState is
         // 0.
         if (activity.postDetail.isFeedback == 0){
            activity.commentInputLayout.setVisibility(View.GONE);
         }
         activity.keyboardMask.setVisibility(View.GONE);
         break;
      }
      }
   }
   LifeKeyboardListener(LifeDetailsActivity activity){
      this.activity=activity;
   }
}
