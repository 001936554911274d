package cn.ralvitor.ecalendar;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.tools.share.ShareDialog;

/**
 * Each outcome reuses launchIntent, overwrites its action, broadcasts it and closes the activity.
 */
class DealIntentShareListener implements ShareDialog.ShareDialogListener {
    final DealIntentActivity activity;

    DealIntentShareListener(DealIntentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShareFinished() {
        AppUtils.log("share--->_zhwnl_share_succ");
        // The action joins mchId, appId and the suffix with underscores, so "m" and "a" give
        // "m_a_zhwnl_share_succ".
        this.activity.launchIntent.setAction(this.activity.mchId + "_" + this.activity.appId + "_zhwnl_share_succ");
        this.activity.context.sendBroadcast(this.activity.launchIntent);
        this.activity.close();
    }

    @Override
    public void onShareSucceeded() {
        AppUtils.log("share--->_zhwnl_share_cancel");
        this.activity.launchIntent.setAction(this.activity.mchId + "_" + this.activity.appId + "_zhwnl_share_cancel");
        this.activity.context.sendBroadcast(this.activity.launchIntent);
        this.activity.close();
    }

    @Override
    public void onShareFailed() {
        AppUtils.log("share--->_zhwnl_share_fail");
        this.activity.launchIntent.setAction(this.activity.mchId + "_" + this.activity.appId + "_zhwnl_share_fail");
        this.activity.context.sendBroadcast(this.activity.launchIntent);
        this.activity.close();
    }
}
