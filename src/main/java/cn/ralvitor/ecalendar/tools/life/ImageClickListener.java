package cn.ralvitor.ecalendar.tools.life;

import android.content.Intent;
import android.view.View;

import cn.ralvitor.ecalendar.common.customviews.imageviewer.ImageViewer;

import java.util.ArrayList;

/**
 * Opens ImageViewer on all images of the row at position, starting at img_index. The position is
 * fixed when the row is bound.
 */
class ImageClickListener implements ImageGridView.ImageItemClickListener {

    final CommentAdapter adapter;
    final int position;

    ImageClickListener(CommentAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onImageClick(ArrayList<String> imgUrls, int img_index, int item_index, View view) {
        try {
            Intent intent = new Intent(adapter.activity, ImageViewer.class);
            // The URL list is passed as a String array under "pic_paths".
            intent.putExtra("pic_paths", adapter.items.get(position).imageUrls.toArray(new String[adapter.items.get(position).imageUrls.size()]));
            intent.putExtra("position", img_index);
            adapter.activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
