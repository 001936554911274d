package cn.ralvitor.ecalendar.tools.life;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.tools.life.topic.TopicDetailActivity;
import cn.ralvitor.ecalendar2.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Hashtag #话题 标记
 */
public class HashtagSpan extends ClickableSpan implements View.OnClickListener {
    String hashtag;

    Context context;
    private boolean highlighted = false;

    private Map<String, String> topicTitles = new HashMap<String, String>();

    private String currentTopic = "";

    private String extra = "";

    /**
     * 
     * @param hashtag 话题名
     * @param context
     * @param topicTitles 话题名及其title
     * @param extra
     */
    public HashtagSpan(Context context, String hashtag, Map<String, String> topicTitles, String extra) {
        this.hashtag = hashtag;
        this.context = context;
        this.topicTitles = topicTitles;
        this.extra = extra;
    }

    public void setHighlighted(boolean b) {
        highlighted = b;
    }

    public void setCurrentTopic(String topicName) {
        currentTopic = topicName;
    }

    /**
     * The highlighted state only changes the background. The text always uses the primary theme
     * color with no underline.
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        if (highlighted) {
            ds.bgColor = context.getResources().getColor(R.color.trans_gray);
        } else {
            ds.bgColor = context.getResources().getColor(R.color.trans);
        }
        ds.setColor(AppConstants.themeColorPrimary);
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        if (!TextUtils.isEmpty(hashtag)) {

            // 去掉“#”得到纯文本的话题名
            String topicName = hashtag.replaceAll("#", "");

            // 点击的正是当前话题时不跳转
            if (currentTopic != null && currentTopic.equals(topicName)) {
                return;
            }

            // 进入话题详情
            Intent intent = new Intent(context, TopicDetailActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // 传递过去的话题title
            String title = "";
            // The title falls back to "" when the map is null, lacks the topic, or holds an empty
            // value.
            if (topicTitles != null && topicTitles.containsKey(topicName)) {
                title = topicTitles.get(topicName);
                if (TextUtils.isEmpty(title)) {
                    title = "";
                }
            }

            TopicDetailActivity.putTopicExtras(intent, title, topicName);
            context.startActivity(intent);
        }
    }
}
