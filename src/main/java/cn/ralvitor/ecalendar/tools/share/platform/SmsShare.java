package cn.ralvitor.ecalendar.tools.share.platform;

import cn.ralvitor.ecalendar.tools.share.ShareBase;

/**
 * 短信分享
 */
public class SmsShare extends ShareProcessorTemplate {

    public SmsShare(ShareBase params) {
        super(params);
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void doShare() {
        // The share type is logged when the task is posted, before the task runs.
        logShareType("SMS_Share");
        handler.post(new SmsShareTask(this));
    }

    /**
     * Every reason is ignored here, so no failure ever reaches the listener.
     */
    @Override
    public void onShareError(int reason) {
    }

    @Override
    public void reportShare(String channelName) {
        super.reportShare(channelName);
    }

}
