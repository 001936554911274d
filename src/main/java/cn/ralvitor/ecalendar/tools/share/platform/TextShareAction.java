/*
 * Sends one WeChat webpage message through the wxApi inherited from ShareProcessorTemplate.
 * isReady refuses when WeChat is missing, handing reason 404 to onShareError, and otherwise logs
 * which scene is used. doShare fills in the link, title, body and a 100x100 thumbnail from
 * buildThumb, then calls sendReq. Failures reach the inherited listener through onShareError, and
 * a request that is handed off is reported as a "WEIXIN" share.
 */
package cn.ralvitor.ecalendar.tools.share.platform;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.common.ImageCompressor;
import cn.ralvitor.ecalendar.tools.share.ShareBase;
import cn.ralvitor.ecalendar2.R;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

/**
 * 微信文本分享：标题、正文和链接作为网页消息发给好友或朋友圈
 */
public class TextShareAction extends ShareProcessorTemplate {

    /** 0 好友会话，1 朋友圈 */
    int sceneType;

    public TextShareAction(int sceneType, ShareBase params) {
        super(params);
        this.sceneType = sceneType;
        this.shareType = 1;
    }

    @Override
    public boolean isReady() {
        // Without WeChat the share stops here with reason 404.
        if (!wxApi.isWXAppInstalled()) {
            onShareError(404);
            return false;
        }
        // 统计分享方式
        if (sceneType == SendMessageToWX.Req.WXSceneSession) {
            logShareType("WX_py_Share");
        } else {
            logShareType("WX_pyq_Share");
        }
        return true;
    }

    @Override
    public void doShare() {
        // An empty link is replaced with the same default the other channels use.
        if (TextUtils.isEmpty(contentUrl)) {
            contentUrl = "http://126.am/OudVr0";
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = contentUrl;
        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = webpage;
        // Title and body are taken from the inherited fields unchanged; only the link gets a
        // default.
        message.title = contentTitle;
        message.description = contentBody;
        // May be null when no thumbnail could be built; the message is still sent.
        message.thumbData = buildThumb();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The time suffix gives each request its own transaction string.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        req.scene = sceneType;
        // A false result means the request never reached WeChat.
        if (!wxApi.sendReq(req)) {
            onShareError(100);
        } else {
            reportShare("WEIXIN");
        }
    }

    /**
     * Thumbnail: the share image when there is one, otherwise the app's share icon.
     */
    private byte[] buildThumb() {
        String imgPath = params.getImagePath();
        try {
            // The share image is used only if its file exists and ImageCompressor returns both a
            // bitmap and bytes; any null falls through to the app icon.
            if (!TextUtils.isEmpty(imgPath) && new File(imgPath).exists()) {
                ImageCompressor compressor = new ImageCompressor();
                Bitmap bitmap = compressor.compress(imgPath, 100, 100, true);
                if (bitmap != null) {
                    byte[] data = compressor.compressToBytes(bitmap, true);
                    if (data != null) {
                        return data;
                    }
                }
            }
            InputStream in = activity.getResources().openRawResource(R.raw.icon_share);
            Bitmap icon = BitmapFactory.decodeStream(in);
            in.close();
            if (icon != null) {
                // The icon is scaled to the same 100x100 and stored as JPEG at quality 85.
                Bitmap thumb = Bitmap.createScaledBitmap(icon, 100, 100, true);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                thumb.compress(Bitmap.CompressFormat.JPEG, 85, out);
                return out.toByteArray();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onShareError(int reason) {
        // With no listener the error is dropped.
        if (listener == null) {
            return;
        }
        if (reason == 404) {
            // Only 404 gets a readable message; every other reason, such as 100 from doShare, is
            // passed with an empty string.
            listener.onShareResult(404, activity.getString(R.string.WXNotInstalled));
        } else {
            listener.onShareResult(reason, "");
        }
    }
}
