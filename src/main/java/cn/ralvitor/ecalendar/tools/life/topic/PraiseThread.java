package cn.ralvitor.ecalendar.tools.life.topic;

import android.text.TextUtils;

import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.tools.life.LifeRequestUtils;
import cn.ralvitor.ecalendar.tools.life.bean.LifePost;
import cn.ralvitor.ecalendar2.R;

import org.json.JSONObject;

/**
 * Sends a like or unlike for the owner's current post. The count changes at once and is rolled
 * back if the server does not confirm.
 */
class PraiseThread extends Thread {

    final TopicCardView owner;

    PraiseThread(TopicCardView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ((EFragmentActivity) owner.activity).isRequestNetData = true;

        LifePost data = owner.topicData;
        // True when the post is not liked yet, meaning this tap adds a like. isUnlike is saved so
        // a rollback can restore an unlike that is cleared below.
        boolean isLiked = data.isLiked == 0;
        boolean isUnlike = data.isUnliked == 1;

        if (isLiked) {
            data.isLiked = 1;
            data.likeCount++;
            if (data.isUnliked == 1) {
                data.isUnliked = 0;
                data.unlikeCount--;
            }
        } else {
            data.isLiked = 0;
            data.likeCount--;
        }

        owner.refreshUi();

        boolean success = false;
        try {
            String result = LifeRequestUtils.getInstance().requestPostPraise(owner.appContext, "" + data.id, isLiked);
            if (!TextUtils.isEmpty(result)) {
                JSONObject json = new JSONObject(result);
                // Only status 1000 counts as success. An empty reply or bad JSON counts as
                // failure.
                success = json.optInt("status", 0) == 1000;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!success) {
            // 请求失败，数据回退
            if (isLiked) {
                owner.showToast(owner.appContext.getString(R.string.praise_failed));
                data.isLiked = 0;
                data.likeCount--;
                if (isUnlike) {
                    data.isUnliked = 1;
                    data.unlikeCount++;
                }
            } else {
                owner.showToast(owner.appContext.getString(R.string.unpraise_failed));
                data.isLiked = 1;
                data.likeCount++;
            }
            owner.refreshUi();
        }
        ((EFragmentActivity) owner.activity).isRequestNetData = false;
    }
}
