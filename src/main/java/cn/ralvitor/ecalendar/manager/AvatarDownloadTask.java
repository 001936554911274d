package cn.ralvitor.ecalendar.manager;

/**
 * Runnable that downloads the image to path; the result is only logged.
 */
class AvatarDownloadTask implements Runnable {
    final AvatarFileManager manager;
    final String url;
    final String path;

    AvatarDownloadTask(AvatarFileManager manager, String url, String path) {
        this.manager = manager;
        this.url = url;
        this.path = path;
    }

    @Override
    public void run() {
        boolean isok = new ImageLoader(manager.context).downloadBitmapToFile(url, path);
        AppUtils.printLog("下载二维码成功？-》" + isok);
    }
}
