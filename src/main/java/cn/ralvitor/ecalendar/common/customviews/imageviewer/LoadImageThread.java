package cn.ralvitor.ecalendar.common.customviews.imageviewer;

import android.graphics.BitmapFactory;

import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.ImageCacheManager;

class LoadImageThread extends Thread {
    final ImageViewer.PhotoItemLayout item;
    final String url;

    LoadImageThread(ImageViewer.PhotoItemLayout itemLayout, String url) {
        super();
        item = itemLayout;
        this.url = url;
    }

    @Override
    public void run() {
        try {
            if (url.startsWith("http") || url.startsWith("ftp")) {
                ImageCacheManager cacheManager = ImageCacheManager.getInstance(item.imageViewer);
                for (int i = AppUtils.imageSizes.length - 3; i >= 0; i--) {
                    String cachedPath = cacheManager.getCachedPath(url, AppUtils.imageSizes[i]);
                    // The cache returning the url itself means there is no copy, and the whole
                    // search stops.
                    if (cachedPath.equals(url)) {
                        return;
                    }
                    if (cachedPath.startsWith(AppConstants.rootDir)) {
                        try {
                            item.bitmap = BitmapFactory.decodeFile(cachedPath);
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                            item.bitmap = null;
                            System.gc();
                            return;
                        }
                        item.getHandler().post(new SetBitmapRunnable(this));
                        break;
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

}
