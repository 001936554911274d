package cn.ralvitor.ecalendar.tools.pubnotice.detail;

import android.content.Intent;
import android.view.View;

import cn.ralvitor.ecalendar.common.customviews.imageviewer.ImageViewer;
import cn.ralvitor.ecalendar.tools.life.ImageGridView;

import java.util.ArrayList;

/**
 * The field is the comment row; the parameter is the tapped image within it. The viewer receives
 * that row's urls and opens at the tapped image.
 */
class CommentImageClickListener implements ImageGridView.ImageItemClickListener {
    final HotCommentsView owner;
    final int position;

    CommentImageClickListener(HotCommentsView owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onImageClick(ArrayList<String> paths, int position, int viewId, View selfView) {
        // Any failure, such as a row index that no longer fits the list, is printed and the tap
        // does nothing.
        try {
            Intent intent = new Intent(owner.activity, ImageViewer.class);
            intent.putExtra("pic_paths", owner.comments.get(this.position).imageUrls
                    .toArray(new String[owner.comments.get(this.position).imageUrls.size()]));
            intent.putExtra("position", position);
            owner.activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
