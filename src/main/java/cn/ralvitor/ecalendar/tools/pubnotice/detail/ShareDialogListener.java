package cn.ralvitor.ecalendar.tools.pubnotice.detail;

import cn.ralvitor.ecalendar.tools.pubnotice.ShareDialog;
import cn.ralvitor.ecalendar2.R;

/**
 * Reacts to the share prompt. On success it opens the share dialog. On failure it goes straight to
 * the punch end dialog, but only while the activity is started.
 */
class ShareDialogListener implements ShareDialog.ShareListener {
    final PublicNoticeDetailActivity activity;

    ShareDialogListener(PublicNoticeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShareResult(boolean isSuccess, int type) {
        if (isSuccess) {
            // The share dialog is created once and reused. Its dismiss listener is replaced before
            // every show.
            if (activity.shareDialog == null) {
                activity.shareDialog = new cn.ralvitor.ecalendar.tools.share.ShareDialog(activity.activity);
            }
            activity.shareDialog.setOnDismissListener(new ShareDismissListener(this));
            activity.shareDialog.setShareInfoAndType(activity.getString(R.string.app_name3), activity.detailInfo.title,
                    type, activity.detailInfo.shareUrl);
            activity.shareDialog.show();
        } else if (activity.isStarted()) {
            activity.showPunchEndDialog();
        }
    }
}
