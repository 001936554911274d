package cn.ralvitor.ecalendar.tools.life;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class LifeMenuItemClickListener implements AdapterView.OnItemClickListener {
   final LifeFragment fragment;
   @Override
   public void onItemClick(AdapterView<?> parent,View view,int position,long id){
      Intent intent;
      // Guards against positions beyond the menu built in LifeFragmentClickListener.
      if (position < fragment.menuItems.length){
         switch (position){
         case 0:
         {
            intent=new Intent(fragment.getActivity(),LifeMyThreadActivity.class);
            fragment.getActivity().startActivity(intent);
            break;
         }
         case 1:
         {
            intent=new Intent(fragment.getActivity(),LifeCommentActivity.class);
            fragment.getActivity().startActivity(intent);
            break;
         }
         }
      }
   }
   LifeMenuItemClickListener(LifeFragment fragment){
      this.fragment=fragment;
   }
}
