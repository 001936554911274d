package cn.ralvitor.ecalendar.tools.share.platform;

import cn.ralvitor.ecalendar.tools.share.ShareDialog2;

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
        ShareDialog2 shareDialog2 = new ShareDialog2(processor.params.activity);
        shareDialog2.setContent(processor.shareText, processor.params.getImageUrl(), processor.params.getImagePath());
        shareDialog2.setCallback(new ShareDialogListener(this));
        shareDialog2.show();
    }
}
