package cn.ralvitor.ecalendar.tools.life;

import android.text.TextUtils;
import android.view.View;

import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar.manager.ImageCacheManager;
import cn.ralvitor.ecalendar.tools.share.ShareDialog;
import cn.ralvitor.ecalendar2.R;

/**
 * Quick-share buttons. Every click builds a fresh dialog and fills the share data. Each platform
 * button shares straight away, while ll_other opens the dialog.
 */
class ShareClickListener implements View.OnClickListener {
    final LifeDetailsActivity activity;

    ShareClickListener(LifeDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.shareDialog = new ShareDialog(this.activity);
        this.activity.shareDialog.setShareListener(this.activity.shareCallback);
        this.activity.shareDialog.setSkipRequest();
        this.activity.shareDialog.dismiss();
        this.activity.shareDialog.prepareToShow();
        // The default thumbnail width is a third of the screen after 36 dp of margins. For
        // example, 1080 px at 3x density gives (1080 - 108) / 3 = 324 px.
        int imageWidth = (AppConstants.screenWidth - AppUtils.dipToPx(this.activity.getApplicationContext(), 36.0F)) / 3;
        // With one or two images, the first image view's real width is used instead. If reading it
        // fails, the default stays.
        if (this.activity.pictureLayout.getChildCount() > 0 && this.activity.postDetail.imageUrls.length <= 2) {
            try {
                imageWidth = ((ETNetworkImageView) this.activity.pictureLayout.getChildAt(0)).getViewWidth();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String imageUrl;
        String thumbUrl;
        // The thumbnail source is the first post image, then the cover image, otherwise empty
        // strings.
        if (this.activity.postDetail.imageUrls != null && this.activity.postDetail.imageUrls.length > 0) {
            imageUrl = this.activity.postDetail.imageUrls[0];
            thumbUrl = ImageCacheManager.getInstance(this.activity.appContext).getSizedUrl(this.activity.postDetail.imageUrls[0], imageWidth);
        } else if (!TextUtils.isEmpty(this.activity.postDetail.coverUrl)) {
            imageUrl = this.activity.postDetail.coverUrl;
            thumbUrl = ImageCacheManager.getInstance(this.activity.appContext).getSizedUrl(this.activity.postDetail.coverUrl, imageWidth);
        } else {
            thumbUrl = "";
            imageUrl = "";
        }

        this.activity.shareDialog.setShareInfo(this.activity.getString(R.string.app_name3), this.activity.shareTitle, thumbUrl, this.activity.postDetail.shareLink);
        // The full-size image URL is set only when one exists.
        if (!TextUtils.isEmpty(imageUrl)) {
            ShareDialog.shareData.setImageUrl(imageUrl);
        }

        // For post type 2 the tag id and post id are also passed to the dialog.
        if (this.activity.postDetail.businessType == 2) {
            this.activity.shareDialog.setPostInfo(this.activity.tagId, this.activity.postId);
        }

        // Each platform button reports its channel name right after sharing. Other view ids do
        // nothing further.
        switch (v.getId()) {
            case R.id.ll_other:
                this.activity.shareDialog.show();
                break;
            case R.id.ll_qzone:
                ShareDialog.shareData.shareTo(5);
                this.activity.reportShare("QQzone");
                break;
            case R.id.ll_sina:
                ShareDialog.shareData.shareTo(3);
                this.activity.reportShare("weibo");
                break;
            case R.id.ll_wx_pyq:
                ShareDialog.shareData.shareTo(2);
                this.activity.reportShare("weixin_moments");
                break;
            case R.id.ll_wxpy:
                ShareDialog.shareData.shareTo(1);
                this.activity.reportShare("weixin");
        }

    }
}
