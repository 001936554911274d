package cn.ralvitor.ecalendar.tools.share.platform;

import cn.ralvitor.ecalendar.tools.share.ShareDialog2;

class SinaShareDialogTask implements Runnable {

    final SinaShareProcessor processor;

    SinaShareDialogTask(SinaShareProcessor processor) {
        this.processor = processor;
    }

    /**
     * Runs on the handler's thread after doShare has built shareText; image url and path come
     * straight from params.
     */
    public void run() {
        ShareDialog2 dialog = new ShareDialog2(this.processor.params.activity);

        dialog.setContent(this.processor.shareText, this.processor.params.imageUrl, this.processor.params.imagePath);
        dialog.setCallback(new SinaShareDialogCallback(this));
        dialog.show();
    }
}
