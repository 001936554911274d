package cn.ralvitor.ecalendar.common.customviews.imageviewer;

class SetBitmapRunnable implements Runnable {
    final LoadImageThread loader;

    SetBitmapRunnable(LoadImageThread loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.item.imageView.setImageBitmap(loader.item.bitmap);
    }
}
