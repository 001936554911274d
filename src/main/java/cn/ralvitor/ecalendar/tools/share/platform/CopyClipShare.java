package cn.ralvitor.ecalendar.tools.share.platform;

import cn.ralvitor.ecalendar.tools.share.ShareBase;

/**
 * 复制到剪切板的处理
 */
public class CopyClipShare extends ShareProcessorTemplate {

    public CopyClipShare(ShareBase params) {
        super(params);
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void doShare() {
        // 统计分享方式
        logShareType("Copy2Clip_Share");
        // The copy runs later through CopyClipTask on the handler, so doShare returns before
        // anything is copied.
        handler.post(new CopyClipTask(this));
    }

    @Override
    public void reportShare(String channelName) {
        super.reportShare(channelName);
        if (listener != null) {
            listener.onShareSuccess();
        }
    }

    @Override
    public void onShareError(int reason) {
        // The reason is dropped, and every failure reaches the listener as result 0 with an empty
        // message.
        if (listener != null) {
            listener.onShareResult(0, "");
        }
    }
}
