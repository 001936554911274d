package cn.ralvitor.ecalendar.tools.share;

/**
 * Forwards the Weibo result to the activity handler: 6 on success, 7 on failure.
 */
class ShareSnsCallback implements WeiboShareHelper.ShareListener {
    ShareToSnsActivity own;

    ShareSnsCallback(ShareToSnsActivity activity) {
        own = activity;
    }

    @Override
    public void onSuccess() {
        own.handler.sendEmptyMessage(6);
    }

    @Override
    public void onFailure() {
        own.handler.sendEmptyMessage(7);
    }
}
