package cn.ralvitor.ecalendar.common.customviews.imageviewer;

import android.view.View;

import cn.ralvitor.eloader.image.ETNetImageView;

class PhotoLoadListener implements ETNetImageView.ImageLoadListener {
    final ImageViewer.PhotoItemLayout item;

    PhotoLoadListener(ImageViewer.PhotoItemLayout photoitemlayout) {
        item = photoitemlayout;
    }

    @Override
    public void onLoadSuccess(ETNetImageView etnetimageview) {
        item.loaded = true;
        item.photoView.setVisibility(View.VISIBLE);
        item.imageView.setImageBitmap(null);
        item.recycleBitmap();
        item.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoadFailed(ETNetImageView etnetimageview, String s) {
        item.progressBar.setVisibility(View.GONE);
    }
}
