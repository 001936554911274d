package cn.ralvitor.ecalendar.tools.life;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.common.GuidePrefs;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.model.LunarInfo;
import cn.ralvitor.ecalendar.settings.FeedBackListActivity;
import cn.ralvitor.ecalendar.tools.life.topic.TopicDetailActivity;
import cn.ralvitor.ecalendar.tools.notebook.RecordPicturesView;
import cn.ralvitor.ecalendar2.R;

/**
 * Built with the calling thread's Looper, so it has to be created on the main thread for the view
 * updates below to be allowed.
 */
class LifePublishHandler extends Handler {
    final LifePublishActivity activity;

    LifePublishHandler(LifePublishActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // 2 and 3 set the address text, 10 rebuilds the picture panel, 1000 is success, 1001 to
        // 1003 and 4000 to 4003 are failures that clear isSending, 1004 shows loading, 6000 sizes
        // the layout and 6001 shows earned coins.
        switch (msg.what) {
            case 2:
                activity.addressText.setText(activity.addressName);
                break;
            case 3:
                activity.addressText.setText(activity.getResources().getString(R.string.findLocretry));
                break;
            case 10:
                activity.pictureLayout.setVisibility(View.VISIBLE);
                // Old views are removed first, so a repeated message 10 replaces the picture panel
                // instead of stacking a second one.
                activity.pictureLayout.removeAllViews();
                activity.recordsPicturesPanel = new RecordPicturesView(activity);
                activity.pictureLayout.addView(activity.recordsPicturesPanel.getRecordsPicturesView());
                activity.recordsPicturesPanel.initPictures(activity.PICTURE_MIN_COUNT, activity.pictureList, activity.PICTURE_MAX_COUNT, true);
                activity.recordsPicturesPanel.setRecordsPicturesListener(activity.recordsListener);
                break;
            case 1000:
                // Success clears isSending and hides loading for every type before the
                // type-specific result.
                activity.isNeedRefresh = true;
                activity.isSending = false;
                activity.loadingView.setVisibility(View.GONE);
                if (activity.publishType == 0 || activity.publishType == 4) {
                    activity.setResult(Activity.RESULT_OK);
                    de.greenrobot.event.EventBus.getDefault().post(new LunarInfo());
                    AppUtils.showToast(activity.context, activity.getResources().getString(R.string.life_publish_success));
                    // The guide flags are written only the first time; later successes leave them
                    // unchanged.
                    if (!GuidePrefs.getInstance(activity.context).isHasSetLifeGuide()) {
                        GuidePrefs.getInstance(activity.context).setHasSetLifeGuide(true);
                        GuidePrefs.getInstance(activity.context).setLifeGuide(true);
                    }
                    if (activity.isJumpDetail) {
                        Intent intent = new Intent(activity.context, TopicDetailActivity.class);
                        TopicDetailActivity.putTopicExtras(intent, activity.topicId, activity.topicName);
                        activity.startActivity(intent);
                    }
                } else if (activity.publishType == 1) {
                    // from 0 opens the feedback list, from 1 returns RESULT_OK, and any other
                    // value only shows the toast.
                    if (activity.from == 0) {
                        Intent intent = new Intent(activity.context, FeedBackListActivity.class);
                        activity.startActivity(intent);
                        ECalendarPrefs.getInstance(activity.context).setFirstFeedBack(false);
                    } else if (activity.from == 1) {
                        activity.setResult(Activity.RESULT_OK);
                    }
                    AppUtils.showToast(activity.context, activity.getResources().getString(R.string.feed_back_success));
                } else if (activity.publishType == 2) {
                    AppUtils.showToast(activity.context, activity.getResources().getString(R.string.city_life_publish_success));
                    // Sharing runs only for types 2 and 3, and only when at least one share option
                    // is selected.
                    if (activity.weiboSelected || activity.qzoneSelected) {
                        activity.shareToThirdParty();
                    }
                    activity.setResult(Activity.RESULT_OK);
                    if (!GuidePrefs.getInstance(activity.context).isHasSetLifeGuide()) {
                        GuidePrefs.getInstance(activity.context).setHasSetLifeGuide(true);
                        GuidePrefs.getInstance(activity.context).setLifeGuide(true);
                    }
                } else if (activity.publishType == 3) {
                    AppUtils.showToast(activity.context, activity.getResources().getString(R.string.life_msg_reply_success));
                    if (activity.weiboSelected || activity.qzoneSelected) {
                        activity.shareToThirdParty();
                    }
                    activity.setResult(Activity.RESULT_OK);
                    if (!GuidePrefs.getInstance(activity.context).isHasSetLifeGuide()) {
                        GuidePrefs.getInstance(activity.context).setHasSetLifeGuide(true);
                        GuidePrefs.getInstance(activity.context).setLifeGuide(true);
                    }
                }
                // close() runs for every type, including one that matches none of the branches
                // above.
                activity.close();
                break;
            case 1001:
                activity.isSending = false;
                activity.loadingView.setVisibility(View.GONE);
                AppUtils.showToast(activity.context, activity.getResources().getString(R.string.life_publish_fail));
                break;
            case 1002:
                activity.isSending = false;
                activity.loadingView.setVisibility(View.GONE);
                AppUtils.showToast(activity.context, activity.getResources().getString(R.string.server_error));
                break;
            case 1003:
                activity.isSending = false;
                activity.loadingView.setVisibility(View.GONE);
                AppUtils.showToast(activity.context, activity.getResources().getString(R.string.checknet));
                break;
            // isSending is not set here; the publish threads set it themselves right after sending
            // this message.
            case 1004:
                if (activity.publishType == 0 || activity.publishType == 2 || activity.publishType == 3 || activity.publishType == 4) {
                    activity.loadingView.setText(activity.getResources().getString(R.string.life_publish_loading));
                } else if (activity.publishType == 1) {
                    activity.loadingView.setText(activity.getResources().getString(R.string.feed_back_loading));
                }
                activity.loadingView.setVisibility(View.VISIBLE);
                break;
            case 4000:
                activity.isSending = false;
                activity.loadingView.setVisibility(View.GONE);
                // Types with no branch here, such as 3 under 4003 below, just hide loading with no
                // toast.
                if (activity.publishType == 0 || activity.publishType == 4) {
                    AppUtils.showToast(activity.context, activity.getResources().getString(R.string.life_publish_error_1));
                } else if (activity.publishType == 1) {
                    AppUtils.showToast(activity.context, activity.getResources().getString(R.string.feed_back_error_1));
                } else if (activity.publishType == 2 || activity.publishType == 3) {
                    AppUtils.showToast(activity.context, activity.getResources().getString(R.string.city_life_publish_error_1));
                }
                break;
            case 4001:
                activity.isSending = false;
                activity.loadingView.setVisibility(View.GONE);
                AppUtils.showToast(activity.context, activity.getResources().getString(R.string.life_publish_error_2));
                break;
            case 4002:
                activity.isSending = false;
                activity.loadingView.setVisibility(View.GONE);
                AppUtils.showToast(activity.context, activity.getResources().getString(R.string.life_publish_error_3));
                break;
            case 4003:
                activity.isSending = false;
                activity.loadingView.setVisibility(View.GONE);
                if (activity.publishType == 0 || activity.publishType == 4) {
                    AppUtils.showToast(activity.context, activity.getResources().getString(R.string.life_publish_error_4));
                } else if (activity.publishType == 1) {
                    AppUtils.showToast(activity.context, activity.getResources().getString(R.string.feed_back_error_4));
                } else if (activity.publishType == 2) {
                    AppUtils.showToast(activity.context, activity.getResources().getString(R.string.city_life_publish_error_4));
                }
                break;
            case 6000:
                // obj must be the boxed Integer sent by LifePublishLayoutListener. For example,
                // 1100 with type 2, where 93dp gives 279 px, leaves 1100 - 279 = 821.
                int contentMinHeight = (Integer) msg.obj;
                activity.pictureLayout.setVisibility(View.VISIBLE);
                if (activity.publishType == 2 || activity.publishType == 3) {
                    if (activity.publishType == 2) {
                        contentMinHeight -= AppUtils.dipToPx(activity.getApplicationContext(), 93.0f);
                        activity.addressLayout.setVisibility(View.VISIBLE);
                    } else {
                        contentMinHeight -= AppUtils.dipToPx(activity.getApplicationContext(), 48.0f);
                        activity.addressLayout.setVisibility(View.GONE);
                    }
                    activity.lineButton.setVisibility(View.VISIBLE);
                    activity.shareLayout.setVisibility(View.VISIBLE);
                } else if (activity.publishType == 4) {
                    contentMinHeight -= AppUtils.dipToPx(activity.getApplicationContext(), 107.0f);
                    activity.lineButton.setVisibility(View.GONE);
                    activity.addressLayout.setVisibility(View.GONE);
                    activity.shareLayout.setVisibility(View.GONE);
                } else {
                    activity.lineButton.setVisibility(View.GONE);
                    activity.addressLayout.setVisibility(View.GONE);
                    activity.shareLayout.setVisibility(View.GONE);
                }
                activity.contentEdit.setMinHeight(contentMinHeight);
                break;
            case 6001:
                // The toast text is the task name, a fixed string, the coin count from arg1, then
                // another fixed string.
                AppUtils.showToast(activity.context, msg.obj + activity.getString(R.string.sign_task_complete) + msg.arg1 + activity.getString(R.string.sign_coins));
                break;
        }
    }
}
