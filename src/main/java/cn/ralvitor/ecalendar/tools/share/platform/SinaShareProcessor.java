package cn.ralvitor.ecalendar.tools.share.platform;

import android.content.Intent;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.sync.account.OauthManagerActivity;
import cn.ralvitor.ecalendar.sync.account.ThirdPartyTokenManager;
import cn.ralvitor.ecalendar.tools.share.ShareBase;
import cn.ralvitor.ecalendar.tools.share.ShareEvent;

public class SinaShareProcessor extends ShareProcessorTemplate {
    String shareText = "";

    int requestedShareType;

    public SinaShareProcessor(int shareType, ShareBase params) {
        super(params);
        requestedShareType = shareType;
        // The base shareType is always 4; the constructor argument is kept separately in
        // requestedShareType.
        super.shareType = 4;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void doShare() {
        shareText = "";
        if (!TextUtils.isEmpty(contentUrl)) {
            // oneMessage is preferred over contentBody. The mention suffix is appended after
            // trimming, so the final text can exceed the 130 limit.
            shareText = buildShareText(TextUtils.isEmpty(oneMessage) ? contentBody : oneMessage, contentUrl);
        } else {
            shareText = buildShareText(TextUtils.isEmpty(oneMessage) ? contentBody : oneMessage, "");
        }

        shareText += " @ExampleCalendar";

        ThirdPartyTokenManager tokenManager = new ThirdPartyTokenManager(params.activity);
        // With a stored token the dialog is posted through the handler; otherwise OAuth starts and
        // the outcome arrives in onEvent.
        if (tokenManager.hasToken(ThirdPartyTokenManager.SINA_TOKEN)) {
            params.handler.post(new SinaShareDialogTask(this));
        } else {
            openOauthLogin();
        }
    }

    public void onEvent(ShareEvent sinaAuth) {
        if (sinaAuth.success) {
            params.handler.post(new ShowShareDialogTask(this));
        } else {
            AppUtils.log("sina oauth failed");
            onShareError(2);
        }
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    private void openOauthLogin() {
        Intent intent = new Intent(activity,OauthManagerActivity.class);
        intent.putExtra("oauthType",1);
        intent.putExtra("isFromShare",true);
        activity.startActivity(intent);
        de.greenrobot.event.EventBus.getDefault().register(this);
    }

    /**
     * 制作微博分享文本，长度130
     */
    private String buildShareText(String text, String url) {
        if (TextUtils.isEmpty(text))
            text = "";
        if (TextUtils.isEmpty(url))
            url = "http://www.calendar.example/";

        // Weights count ASCII as half, so 130 weight is about 260 ASCII or 130 full-width
        // characters. The check ignores the added newline.
        if (weightedLength(text+url) <= 130)
            return text + "\n" + url;

        if (weightedLength(url) > 130)
            return text + "\n" + url;

        // Example: a 40-character ASCII url plus six dots weighs 23, so the text is cut once its
        // own weight reaches 87, about 110 in total.
        int partOfLen = (int) weightedLength("......" + url);

        if (partOfLen >= 110) //url接近微博最长长度
            return text + "\n" + url;

        int offset = (int) Math.min(countCharsUpTo(text, partOfLen), text.length());

        String shareText = text.substring(0, offset) + "......" + url;

        return shareText;
    }

    /**
     * Returns how many leading characters reach a weight of 110 - weightedLimit, counted in half
     * units. A full-width character can overshoot by half a unit.
     */
    private long countCharsUpTo(CharSequence text, int weightedLimit) {
        // x[0] holds the weight in half units, x[1] the number of characters
        long[] x = new long[2];
        for (int i = 0; x[0] < 2L * (110-weightedLimit); i++) {
            char c = text.charAt(i);
            x[1]++;
            if ((c >= 0x0001) && (c < 0x007F)) {
                x[0]++;
            } else {
                x[0] += 2;
            }
        }
        return x[1];
    }

    /**
     * ASCII 1..126 weighs 0.5, anything else 1, rounded half up: "ab中" gives 2, "abc" gives 1.5,
     * rounded to 2.
     */
    private long weightedLength(CharSequence text) {
        double d = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 0x0001) && (c < 0x007F)) {
                d += 0.5d;
            } else {
                d++;
            }
        }
        return Math.round(d);
    }

    @Override
    public void reportShare(String channel) {
        super.reportShare(channel);
        if (listener != null)
            listener.onComplete();
    }

    @Override
    public void onShareError(int errno) {
        if (this.listener != null) {
            listener.onError(errno, "");
        }
    }
}
