package cn.ralvitor.ecalendar.tools.share.platform;

import cn.ralvitor.ecalendar.tools.share.SinaShareEditDialog;

/**
 * Shows the Sina Weibo share dialog. Its callbacks return through ShareDialogListener to this same
 * processor.
 */
class ShowShareDialogTask implements Runnable {

    final SinaShareProcessor processor;

    ShowShareDialogTask(SinaShareProcessor processor) {
        this.processor = processor;
    }

    @Override
    public void run() {
        // 分享到新浪微博的dialog
        SinaShareEditDialog editDialog = new SinaShareEditDialog(processor.params.activity);
        editDialog.setContent(processor.shareText, processor.params.getImageUrl(), processor.params.getImagePath());
        editDialog.setCallback(new ShareDialogListener(this));
        editDialog.show();
    }
}
