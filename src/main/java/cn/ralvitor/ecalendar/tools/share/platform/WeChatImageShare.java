package cn.ralvitor.ecalendar.tools.share.platform;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.common.ImageCompressor;
import cn.ralvitor.ecalendar.tools.share.ShareBase;
import cn.ralvitor.ecalendar2.R;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;

import java.io.File;

public class WeChatImageShare extends ShareProcessorTemplate {

    /**
     * Scene value 0 opens WeChat's screen-image page directly. Any other value is sent through the
     * SDK with that scene.
     */
    int sceneType;

    public WeChatImageShare(int sceneType, ShareBase params) {
        super(params);
        this.sceneType = sceneType;
        this.shareType = 2;
    }

    @Override
    public boolean isReady() {
        // If WeChat is not installed, the share stops here with reason 404.
        if (!wxApi.isWXAppInstalled()) {
            onShareError(404);
            return false;
        }
        // 统计分享方式
        if (sceneType == SendMessageToWX.Req.WXSceneSession) {
            // 统计分享方式
            logShareType("WX_py_AdShare");
        } else if (sceneType == SendMessageToWX.Req.WXSceneTimeline) {
            // 统计分享方式
            logShareType("WX_pyq_AdShare");
        }
        return true;
    }

    @Override
    public void doShare() {
        // An empty link is replaced with a fixed default before sharing.
        if (TextUtils.isEmpty(contentUrl)) {
            contentUrl = "http://126.am/OudVr0";
        }

        if(sceneType == 0){
            shareScreenImage();
        } else {
            sendImageToWx(params.getImagePath(), sceneType);
        }
    }

    private void shareScreenImage() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // This is an explicit component inside the WeChat app. startActivity throws
        // ActivityNotFoundException if that activity is absent.
        intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareScreenImgUI"));
        String imgPath = params.getImagePath();
        if (!TextUtils.isEmpty(imgPath) && !imgPath.startsWith("file://")) {
            imgPath = "file://" + imgPath;
        }
        intent.setDataAndType(Uri.parse(imgPath), "image/jpeg");
        activity.startActivity(intent);
    }

    /**
     * 发送本地图片带微信
     *
     * @param imgPath
     * @param sceneType
     *            场景值：聊天界面或朋友圈
     */
    private void sendImageToWx(String imgPath, int sceneType) {
        File imgFile = new File(imgPath);
        // Creating the parent directory does not create the image, so a missing file still ends
        // with reason 500.
        if (!imgFile.getParentFile().exists()) {
            imgFile.getParentFile().mkdirs();
        }
        if (!imgFile.exists()) {
            onShareError(500);
            return;
        }
        WXImageObject wxImageObject = new WXImageObject();
        wxImageObject.setImagePath(imgPath);
        WXMediaMessage wxMediaMessage = new WXMediaMessage();
        wxMediaMessage.mediaObject = wxImageObject;

        ImageCompressor compressor = new ImageCompressor();
        int mImgWidth = 100;
        int mImgHeight = 100;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This is an integer ratio times 100: a 300x100 image gives width 300 and height 100. A
        // zero dimension throws ArithmeticException, which is caught, so the size stays 100x100.
        try {
            if (options.outHeight > options.outWidth) {
                mImgHeight = options.outHeight / options.outWidth * 100;
            } else {
                mImgWidth = options.outWidth / options.outHeight * 100;
            }
        } catch (Exception e) {
            // 无法计算比例时使用默认尺寸
        }
        Bitmap bitmap = compressor.compress(imgPath, mImgHeight, mImgWidth, true);
        byte[] thumbData = null;
        thumbData = compressor.compressToBytes(bitmap, true);
        wxMediaMessage.thumbData = thumbData;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = wxMediaMessage;
        req.scene = sceneType;
        // The transaction is "img" followed by the current time in milliseconds.
        req.transaction = generateTransaction("img");
        // A false result means the request was not handed to WeChat, and the share ends with
        // reason 100.
        boolean isSuc = wxApi.sendReq(req);
        if (!isSuc) {
            onShareError(100);
            return;
        } else {
            reportShare("WEIXIN");
        }

    }

    private String generateTransaction(String tag) {
        if (null == tag) {
            return String.valueOf(System.currentTimeMillis());
        } else {
            return tag + System.currentTimeMillis();
        }
    }

    @Override
    public void reportShare(String channelName) {
        super.reportShare(channelName);
    }

    @Override
    public void onShareError(int reason) {
        // Only reason 404 reaches the listener. Reasons 100 and 500 end without any callback.
        if (reason == 404) {
            if (listener != null) {
                listener.onShareResult(
                    404, activity.getString(R.string.WXNotInstalled));
            }
        }
    }
}
