package cn.ralvitor.ecalendar.tools.share.platform;

import cn.ralvitor.ecalendar.tools.share.SinaShareEditDialog;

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
        SinaShareEditDialog dialog = new SinaShareEditDialog(this.processor.params.activity);

        dialog.setContent(this.processor.shareText, this.processor.params.imageUrl, this.processor.params.imagePath);
        dialog.setCallback(new SinaShareDialogCallback(this));
        dialog.show();
    }
}
