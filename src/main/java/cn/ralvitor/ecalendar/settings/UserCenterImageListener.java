package cn.ralvitor.ecalendar.settings;

import cn.ralvitor.ecalendar2.R;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.eloader.image.ETNetImageView;

class UserCenterImageListener implements ETNetImageView.ImageLoadListener {
    private final UserCenterActivity activity;

    UserCenterImageListener(UserCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadSuccess(ETNetImageView view) {
        // The cache name is the avatar URL from its last slash on, plus "_blur". For example,
        // ".../u/a.png" gives "/a.png_blur".
        String fileName = activity.bindManager.getAvatarUrl()
                .substring(activity.bindManager.getAvatarUrl().lastIndexOf("/"))
                + "_blur";

        AppUtils.logDebug("tester blurImage " + fileName);

        activity.setBlurredBackground(activity.avatarImage.getImageBitmap(),
                fileName);
    }

    @Override
    public void onLoadFailed(ETNetImageView view, String errMsg) {
        // If the avatar cannot load, the header falls back to the logged-out background.
        activity.topBgImage.setImageResource(R.drawable.bg_unlogin);
    }
}
