package cn.ralvitor.ecalendar.tools.share.platform;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.ralvitor.ecalendar.common.ImageCompressor;
import cn.ralvitor.ecalendar.tools.share.ShareBase;
import cn.ralvitor.ecalendar2.R;

import com.immomo.momo.sdk.openapi.IMomoShareAPI;
import com.immomo.momo.sdk.openapi.MomoApiFactory;
import com.immomo.momo.sdk.openapi.MomoMessage;
import com.immomo.momo.sdk.openapi.MomoSendMessageRequest;
import com.immomo.momo.sdk.openapi.MomoWebpageObject;

import java.io.File;

/**
 * 陌陌消息分享
 *
 */
public class MomoShare extends ShareProcessorTemplate {

    private IMomoShareAPI momoApi;

    public MomoShare(ShareBase params) {
        super(params);
        if (params != null) {
            // With null params, momoApi stays null and isReady reports reason 0.
            momoApi = MomoApiFactory.createMomoApi(params.activity, "YOUR_MOMO_APP_ID");
        }
    }

    @Override
    public boolean isReady() {
        // Reason 0 means no API object, 1 means Momo is not installed, and 2 means it is installed
        // but the API is unsupported. Only reasons 1 and 2 show a message.
        if (momoApi != null && momoApi.isMomoAppInstalled() && momoApi.isMomoAppSupportAPI()) {
            // 统计分享方式
            logShareType("Momo_Share");
            return true;
        } else {
            if (momoApi != null) {
                if (!momoApi.isMomoAppInstalled()) {
                    onShareError(1);
                } else {
                    onShareError(2);
                }
            } else {
                onShareError(0);
            }
            return false;
        }
    }

    @Override
    public void doShare() {
        handler.post(new MomoShareTask(this));
    }

    /**
     * 分享网页到陌陌，以图片作缩略图
     *
     */
    final void shareImageToMomo(String imgPath) {
        // Any exception in this method is printed and swallowed, so such a failure produces no
        // callback.
        try {
            if (momoApi == null) {
                return;
            }
            File imgFile = new File(imgPath);
            if (!imgFile.getParentFile().exists()) {
                imgFile.getParentFile().mkdirs();
            }
            if (!imgFile.exists()) {
                onShareError(500);
                return;
            }
            Bitmap bitmap = null;
            ImageCompressor compressor;
            byte[] thumbData = null;
            try {
                compressor = new ImageCompressor();
                int mImgWidth = 1;
                int mImgHeight = 1;
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                // With inJustDecodeBounds set, the decode fills only outWidth and outHeight. The
                // recycle call covers a non-null return.
                bitmap = BitmapFactory.decodeFile(imgPath, options);
                if (bitmap != null) {
                    bitmap.recycle();
                }
                bitmap = null;
                try {
                    // This is an integer ratio: a 300x100 image gives a width ratio of 3, so
                    // 300x100 after the scaling by 100 below. A zero dimension throws
                    // ArithmeticException, which is caught here, keeping 1x1.
                    if (options.outHeight > options.outWidth) {
                        mImgHeight = options.outHeight / options.outWidth;
                    } else {
                        mImgWidth = options.outWidth / options.outHeight;
                    }
                } catch (Exception e) {
                    // 无法计算比例时使用默认尺寸
                }
                bitmap = compressor.compress(imgPath, mImgHeight * 100, mImgWidth * 100, true);
                thumbData = compressor.compressToBytes(bitmap, true);
            } finally {
                // The bitmap is recycled after its bytes are taken, and also when compression
                // throws.
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }

            MomoWebpageObject mo = new MomoWebpageObject();
            // 设定跳转的URL
            mo.setActionUrl(contentUrl);

            mo.setTitle(contentTitle);
            mo.setDescription(contentBody);
            mo.setThumbData(thumbData);

            MomoMessage momoMessage = new MomoMessage();
            momoMessage.setMediaObject(mo);

            MomoSendMessageRequest req = new MomoSendMessageRequest();
            // The transaction id is the current time in milliseconds.
            req.setTransaction(String.valueOf(System.currentTimeMillis()));
            req.setScene(1);
            req.setMessage(momoMessage);

            // 传递activity对象
            momoApi.sendRequest(activity, req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 调用此方法获取分享结果
     */
    @Override
    public void onShareError(int reason) {
        if (listener != null) {
            if (reason == 1) {
                listener.onShareResult(0, "");
                listener.showMessage(activity.getResources().getString(R.string.momo_not_install));
            } else if (reason == 0) {
                listener.onShareResult(0, "");
            } else if (reason == 2) {
                listener.onShareResult(0, "");
                listener.showMessage(activity.getResources().getString(R.string.momo_verson_low));
            }
        }
    }

    @Override
    public void reportShare(String channelName) {
        super.reportShare(channelName);
    }
}
