package cn.ralvitor.ecalendar.tools.share.platform;

import android.content.Intent;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.tools.share.ShareBase;
import cn.ralvitor.ecalendar2.R;

import java.nio.charset.Charset;

/**
 * 分享到其他应用
 *
 */
public class OtherAppShare extends ShareProcessorTemplate {

    public OtherAppShare(ShareBase params) {
        super(params);
        this.shareType = 4;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void doShare() {
        // 统计分享方式
        logShareType("OtherApp_Share");

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String content = "";
        if (!TextUtils.isEmpty(contentUrl)) {
            // Without a link the shared text is empty. Android's default charset is UTF-8, so the
            // byte round trip keeps the body unchanged: "Hi" and "u" give "Hi 链接：u".
            content = new String((contentBody + " 链接：").getBytes(), Charset.forName("UTF-8")) + contentUrl;
        }

        intent.putExtra(Intent.EXTRA_TEXT, content);
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name3));
        intent.setType("text/plain");
        activity.startActivity(intent);
    }

    @Override
    public void onShareError(int reason) {

    }

    @Override
    public void reportShare(String channelName) {
        super.reportShare(channelName);
    }

}
