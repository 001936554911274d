package cn.ralvitor.ecalendar.tools.share.platform;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.tools.share.ShareBase;
import cn.ralvitor.ecalendar2.R;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

import java.util.HashMap;

public abstract class ShareProcessorTemplate {
    public Tencent tencent = null;
    public IWXAPI wxApi;

    public Activity activity;
    public String contentBody;
    public String contentId;
    public String contentUrl;
    public String contentTitle;
    public Handler handler;
    public ShareListener listener;
    public String oneMessage;

    public int shareType = 0;

    /**
     * cancel only sets a flag; the running code must poll isCancelled to stop. Both methods are
     * synchronized so the flag set on one thread is seen by another.
     */
    public class CancellableThread extends Thread {
        private boolean cancelled = false;

        public synchronized void cancel() {
            this.cancelled = true;
        }

        public synchronized boolean isCancelled() {
            return this.cancelled;
        }
    }

    public CancellableThread shareThread;

    ShareBase params;

    /**
     * Only params is set here; the other public fields stay empty until copyParams runs on the
     * share thread.
     */
    protected ShareProcessorTemplate(ShareBase param) {
        this.params = param;
    }

    public ShareProcessorTemplate setListener(ShareListener listener) {
        this.listener = listener;
        return this;
    }

    public abstract boolean isReady();

    public abstract void doShare();

    public abstract void onShareError(int errno);

    public void logShareType(String channel) {
        HashMap<String, String> event = new HashMap<>();
        event.put("share_type", channel);
        if (this.params.isFullApp || this.params.isNeedNewArt || !this.params.isShareArticle) {
        }
    }

    public void startShareThread() {
        // Replaces any earlier thread reference; the execution thread checks cancellation through
        // this field.
        shareThread = new ShareExecutionThread(this);
        shareThread.start();
    }

    public void reportShare(String channel) {
        // Every call starts a separate thread for the network report, so the caller never blocks.
        new Thread(new ShareReportTask(this, channel)).start();
    }

    /**
     * An empty title falls back to the app name string, which needs a non-null activity at that
     * point.
     */
    ShareProcessorTemplate copyParams(ShareBase params) {
        wxApi = params.wxApi;
        activity = params.activity;
        contentBody = params.contentBody;
        contentId = params.contentId;
        contentUrl = params.contentUrl;
        if (TextUtils.isEmpty(params.contentTitle)) {
            contentTitle = activity.getString(R.string.app_name3);
        } else {
            contentTitle = params.contentTitle;
        }
        tencent = params.tencent;
        handler = params.handler;
        oneMessage = params.oneMessage;

        return this;
    }

    @Override
    public String toString() {
        return "ShareProcessorTemplate{" +
                "mContentId='" + contentId + '\'' +
                ", mContentBody='" + contentBody + '\'' +
                ", mContentUrl='" + contentUrl + '\'' +
                ", mContentTile='" + contentTitle + '\'' +
                ", oneMsg='" + oneMessage + '\'' +
                '}';
    }
}
