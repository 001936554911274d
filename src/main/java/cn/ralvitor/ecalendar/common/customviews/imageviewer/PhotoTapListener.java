package cn.ralvitor.ecalendar.common.customviews.imageviewer;

import android.view.View;

class PhotoTapListener implements PhotoViewHelper.OnPhotoTapListener {
    final ImageViewer.PhotoItemLayout item;

    PhotoTapListener(ImageViewer.PhotoItemLayout itemLayout) {
        item = itemLayout;
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        if (item.clickListener != null) {
            item.clickListener.onClick(item);
        }
    }
}
