package cn.ralvitor.ecalendar.tools.life;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint(value={"HandlerLeak"}) class LifeFragmentHandler extends Handler {
   final LifeFragment fragment;
   @Override
   public void handleMessage(Message message){
      int what=message.what;
   }
   LifeFragmentHandler(LifeFragment fragment){
      super();
      this.fragment=fragment;
   }
}
