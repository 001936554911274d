package cn.ralvitor.ecalendar.tools.life;

import android.view.MotionEvent;
import android.view.View;

class LifeGuideTouchListener implements View.OnTouchListener {
   final LifeFragment fragment;
   @Override
   public boolean onTouch(View view,MotionEvent event){
      // Any touch dismisses the guide. Returning false leaves the event unconsumed.
      fragment.guideLayout.setVisibility(View.GONE);
      return false;
   }
   LifeGuideTouchListener(LifeFragment fragment){
      this.fragment=fragment;
   }
}
