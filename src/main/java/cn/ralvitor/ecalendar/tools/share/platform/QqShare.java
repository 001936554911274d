package cn.ralvitor.ecalendar.tools.share.platform;

import android.os.Bundle;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.tools.share.ShareBase;

public class QqShare extends ShareProcessorTemplate {

    public int shareMode = 0; // qq分享类型 0代表qq好友，1代表qq空间

    public QqShare(int mShareMode, ShareBase params) {
        super(params);
        this.shareMode = mShareMode;
        this.shareType = 2;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    /**
     * 分享图片到qq
     */
    public void shareImage() {
        Bundle params = new Bundle();
        params.putString("imageLocalUrl", this.params.getImagePath());
        params.putString("appName", "中华万年历");
        params.putInt("req_type", 5);
        if (shareMode == 0) {
            // QQ朋友
            params.putInt("cflag", 2);
        } else {
            // qq空间
            params.putInt("cflag", 1);
        }
        handler.post(new QqShareTask(this, params));
    }

    @Override
    public void doShare() {
        if (TextUtils.isEmpty(contentUrl)) {
            contentUrl = "http://126.am/OudVr0";
        }
        shareImage();
    }

    @Override
    public void reportShare(String channelName) {
        super.reportShare(channelName);
        // The listener must be set, because it is called here without a null check.
        listener.onShareSuccess();
    }

    @Override
    public void onShareError(int reason) {
        // The reason goes to the listener unchanged as the result code.
        listener.onShareResult(reason, "");
    }

}
