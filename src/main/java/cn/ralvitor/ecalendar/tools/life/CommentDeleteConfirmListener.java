package cn.ralvitor.ecalendar.tools.life;

import android.view.View;

/**
 * Binds one comment row's position at bind time. The row is looked up in the activity's comments
 * list when clicked, so that index must still exist.
 */
class CommentDeleteConfirmListener implements View.OnClickListener {
   final MoreMenuCallback holder;
   final int position;
   CommentDeleteConfirmListener(MoreMenuCallback holder,int position){
      this.position=position;
      this.holder=holder;
   }
   @Override
   public void onClick(View v){
      holder.parent.activity.deleteComment(holder.parent.activity.comments.get(position).id,position);
   }
}
