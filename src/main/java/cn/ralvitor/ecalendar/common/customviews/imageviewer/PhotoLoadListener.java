package cn.ralvitor.ecalendar.common.customviews.imageviewer;

import android.view.View;

import cn.ralvitor.eloader.image.ETNetImageView;

class PhotoLoadListener implements ETNetImageView.ImageLoadListener {
    final ImageViewer.PhotoItemLayout item;

    PhotoLoadListener(ImageViewer.PhotoItemLayout itemLayout) {
        item = itemLayout;
    }

    @Override
    public void onLoadSuccess(ETNetImageView view) {
        item.loaded = true;
        item.photoView.setVisibility(View.VISIBLE);
        item.imageView.setImageBitmap(null);
        item.recycleBitmap();
        item.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoadFailed(ETNetImageView view, String url) {
        item.progressBar.setVisibility(View.GONE);
    }
}
