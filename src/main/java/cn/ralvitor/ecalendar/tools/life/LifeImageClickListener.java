package cn.ralvitor.ecalendar.tools.life;

import android.content.Intent;
import android.view.View;

import cn.ralvitor.ecalendar.common.customviews.imageviewer.ImageViewer;

import java.util.ArrayList;

class LifeImageClickListener implements ImageGridView.ImageItemClickListener {
   final LifeDetailsActivity.CommentAdapter detailListener;
   final int position;
   @Override
   public void onImageClick(ArrayList<String> urls,int index,int count,View view){
      // Any failure while building or starting the viewer is only logged, so a bad tap cannot
      // crash the list.
      try{
         Intent intent=new Intent(detailListener.activity.appContext,ImageViewer.class);
         // The viewer gets this comment's full image list, not the urls argument. index picks the
         // starting picture in that list.
         intent.putExtra("pic_paths",(String[])detailListener.activity.comments.get(position).imageUrls.toArray((new String[detailListener.activity.comments.get(position).imageUrls.size()])));
         intent.putExtra("position",index);
         // Starting an activity from the application context rather than an activity requires
         // FLAG_ACTIVITY_NEW_TASK.
         intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         detailListener.activity.appContext.startActivity(intent);
      }catch (Exception e){
         e.printStackTrace();
      }
   }
   LifeImageClickListener(LifeDetailsActivity.CommentAdapter adapter,int position){
      detailListener=adapter;
      this.position=position;
   }
}
