package cn.ralvitor.ecalendar.tools.pubnotice.main;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.ralvitor.ecalendar.WebViewActivity;
import cn.ralvitor.ecalendar.common.StatisticsUtils;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.tools.life.LifeDetailsActivity;
import cn.ralvitor.ecalendar.tools.pubnotice.TopicAndCategoryActivity;

/**
 * Handles the "see all" link: logs a topic_more event, then opens the target chosen by
 * topic.actionType.
 */
class TopicMoreClickListener implements View.OnClickListener {
    final String pos;
    final TopicView topicView;

    TopicMoreClickListener(TopicView topicView, String pos) {
        this.topicView = topicView;
        this.pos = pos;
    }

    @Override
    public void onClick(View v) {
        // An empty actionType makes the link do nothing, not even logging.
        if (!TextUtils.isEmpty(this.topicView.topic.actionType)) {
            StatisticsUtils.onEvent("topic_more", (int) this.topicView.topic.id, 24, 0, this.pos, this.topicView.statParams + "");
            if (TextUtils.equals(this.topicView.topic.actionType, "tab")) {
                Intent intent = new Intent(this.topicView.activity, TopicAndCategoryActivity.class);
                try {
                    // A non-numeric actionUrl is swallowed, and the page opens without a
                    // categoryId extra.
                    intent.putExtra("categoryId", Long.parseLong(this.topicView.topic.actionUrl));
                } catch (Exception e) {
                }
                intent.putExtra("title", this.topicView.topic.title);
                intent.putExtra("md", 24);
                intent.putExtra("ad_item_id", (int) this.topicView.topic.id);
                intent.putExtra("pos", this.pos);
                intent.putExtra("args", this.topicView.statParams + "");
                // topic_id carries the full long id, while ad_item_id is narrowed to int.
                intent.putExtra("topic_id", this.topicView.topic.id);
                this.topicView.activity.startActivity(intent);
            }
            // This is a separate if from the "tab" check, but the types are exclusive, so at most
            // one activity starts.
            if (TextUtils.equals(this.topicView.topic.actionType, "webview")) {
                // When handleSpecialUrl returns true it has handled the URL itself.
                if (!AppUtils.handleSpecialUrl(this.topicView.activity, this.topicView.topic.actionUrl)) {
                    Intent intent = new Intent(this.topicView.activity, WebViewActivity.class);
                    intent.putExtra("webUrl", this.topicView.topic.actionUrl);
                    intent.putExtra("md", 24);
                    intent.putExtra("ad_item_id", (int) this.topicView.topic.id);
                    intent.putExtra("pos", this.pos);
                    intent.putExtra("args", this.topicView.statParams + "");
                    this.topicView.activity.startActivity(intent);
                }
            } else if (TextUtils.equals(this.topicView.topic.actionType, "post")) {
                Intent intent2 = new Intent(this.topicView.activity, LifeDetailsActivity.class);
                intent2.putExtra("tid", this.topicView.topic.actionUrl);
                intent2.putExtra("md", 24);
                intent2.putExtra("ad_item_id", (int) this.topicView.topic.id);
                intent2.putExtra("pos", this.pos);
                intent2.putExtra("args", this.topicView.statParams + "");
                this.topicView.activity.startActivity(intent2);
            }
        }
    }
}
