package cn.ralvitor.ecalendar.tools.share.platform;

import android.os.Bundle;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.tools.share.ShareBase;

import java.util.ArrayList;

public class QzoneShare extends ShareProcessorTemplate {

    public QzoneShare(ShareBase params) {
        super(params);
        this.shareType = 1;
    }

    @Override
    public boolean isReady() {
        // At least one of title and body must be non-empty, or the share is never started.
        if (TextUtils.isEmpty(contentTitle) && TextUtils.isEmpty(contentBody)) {
            AppUtils.log("e", "dev", "qq分享不能mContentBody 和 mContentTitle  都为空 ");
            return false;
        }
        return true;
    }

    /**
     * 分享日历到qq 空间
     */
    @Override
    public void doShare() {
        if (TextUtils.isEmpty(contentUrl)) {
            contentUrl = "http://126.am/OudVr0";
        }
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        // With no title, the body is used as the title and no summary is sent.
        if (TextUtils.isEmpty(contentTitle)) {
            params.putString("title", contentBody);
        } else {
            params.putString("title", contentTitle);
            params.putString("summary", contentBody);
        }
        params.putString("targetUrl", contentUrl);
        String imgUrl = this.params.getImageUrl();
        // imageUrl is always sent as a list. The list stays empty when there is no image URL.
        ArrayList<String> imgList = new ArrayList<String>();
        if (!TextUtils.isEmpty(imgUrl))
            imgList.add(imgUrl);

        params.putStringArrayList("imageUrl", imgList);
        handler.post(new QzoneShareTask(this, params));
    }

    @Override
    public void reportShare(String channelName) {
        super.reportShare(channelName);
        // The listener must be set, because it is called here without a null check.
        listener.onShareSuccess();
    }

    @Override
    public void onShareError(int reason) {
        listener.onShareResult(reason, "");
    }

}
