package cn.ralvitor.ecalendar.tools.share.platform;

import android.os.Bundle;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.tools.share.ShareBase;

/**
 * 分享到qq好友
 *
 */
public class QqFriendShare extends ShareProcessorTemplate {

    public QqFriendShare(ShareBase params) {
        super(params);
        this.shareType = 1;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    /**
     * 分享日历到qq 好友
     */
    public void shareToFriend() {
        Bundle params = new Bundle();
        // This is a link share with title, summary, image URL and target link. It uses cflag 2, as
        // QqShare does in friend mode.
        params.putInt("req_type", 1);
        params.putString("title", contentTitle);
        params.putString("summary", contentBody);
        params.putString("imageUrl", this.params.getImageUrl());
        params.putString("targetUrl", contentUrl);
        params.putString("appName", "中华万年历");
        params.putInt("cflag", 2);
        handler.post(new QqFriendShareTask(this, params));
    }

    @Override
    public void doShare() {
        // An empty link is replaced with the fixed default, so targetUrl is never empty.
        if (TextUtils.isEmpty(contentUrl)) {
            contentUrl = "http://126.am/OudVr0";
        }
        shareToFriend();
    }

    @Override
    public void reportShare(String channelName) {
        super.reportShare(channelName);
        // The listener must be set, because reportShare and onShareError call it without a null
        // check.
        listener.onShareSuccess();
    }

    @Override
    public void onShareError(int reason) {
        listener.onShareResult(reason, "");
    }

}
