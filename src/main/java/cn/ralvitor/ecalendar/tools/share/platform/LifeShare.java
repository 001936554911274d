package cn.ralvitor.ecalendar.tools.share.platform;

import android.content.Intent;

import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.ImageCacheManager;
import cn.ralvitor.ecalendar.tools.life.LifePublishActivity;
import cn.ralvitor.ecalendar.tools.share.ShareBase;

import java.io.File;

/**
 * 分享图片到生活社区
 *
 */
public class LifeShare extends ShareProcessorTemplate {

    private final String shareTag = "Life_Share";

    public LifeShare(ShareBase params) {
        super(params);
        this.shareType = 2;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void doShare() {
        handler.post(new LifeShareTask(this));
    }

    /**
     * 生活社区，编辑分享图片
     */
    final void publishLifeImage(String imgPath) {
        // The parent directory is created if absent, but a missing image still ends with reason
        // 500 and no intent is started.
        File file = new File(imgPath);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        if (!file.exists()) {
            onShareError(500);
            return;
        }
        // The thumbnail edge is the screen width minus 24dp and 40px, divided by five. At 1080px
        // width and density 3 this is (1080 - 72 - 40) / 5 = 193.
        int size = (AppConstants.screenWidth - AppUtils.dp2px(activity, 24.0F) - 40) / 5;
        // Both the thumbnail-size copy and the full-width copy are cached before the publish
        // screen opens.
        ImageCacheManager.getInstance(activity).cacheImage(imgPath, size);
        ImageCacheManager.getInstance(activity).cacheImage(imgPath, AppConstants.screenWidth);
        Intent intent = new Intent(activity, LifePublishActivity.class);
        intent.putExtra("shareImgPath", imgPath);
        intent.putExtra("flag", 0);
        intent.putExtra("isLifeShare", true);
        intent.putExtra("shareContent", contentBody);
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
