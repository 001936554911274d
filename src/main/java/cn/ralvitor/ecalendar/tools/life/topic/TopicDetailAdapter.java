package cn.ralvitor.ecalendar.tools.life.topic;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.ralvitor.ecalendar.bean.ConfigBean;
import cn.ralvitor.ecalendar.tools.life.GuideAdCard;
import cn.ralvitor.ecalendar.tools.life.bean.LifePost;
import cn.ralvitor.ecalendar.view.BaseListAdapter;
import cn.ralvitor.ecalendar.view.ListItemHolder;

import java.util.List;

/**
 * Rows are LifePost posts (type 0) or ConfigBean ad cards (type 2), as chosen by
 * TopicItemTypeProvider.
 */
public class TopicDetailAdapter extends BaseListAdapter {
    private String keyword = "";
    private boolean keywordHighlight = true;

    public String getKeyword() {
        return this.keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public TopicDetailAdapter(Activity activity, Context context, List<?> list, String keyword) {
        super(activity, context, list, new TopicItemTypeProvider());
        this.keyword = keyword;
    }

    @Override
    public boolean isCustomItem(int position) {
        return true;
    }

    @Override
    public void bindView(int position, ListItemHolder holder, Object item) {
    }

    @Override
    public View getCustomView(int position, View convertView, ViewGroup parent) {
        View contentView = convertView;
        // Recycled views are only reused within the same type, so each tag cast below matches the
        // holder class created for that type.
        switch (getItemViewType(position)) {
            case 0:
                // The list item must be a LifePost here, since the provider maps every
                // non-ConfigBean item to type 0.
                LifePost bean = (LifePost) this.items.get(position);
                TopicCardView holder;
                if (convertView == null) {
                    holder = new TopicCardView(this.activity, this);
                    contentView = holder.getContentView();
                    contentView.setTag(holder);
                } else {
                    holder = (TopicCardView) convertView.getTag();
                }
                // A null or empty keyword leaves the holder's topic as it was.
                if (!TextUtils.isEmpty(this.keyword)) {
                    holder.setTopic(this.keyword);
                }
                // keywordHighlight defaults to true, so this is enabled unless
                // setKeywordHighlight(false) was called.
                holder.setPraiseEnabled(this.keywordHighlight);
                holder.setData(bean, position);
                break;
            case 2:
                // Type 2 is only returned for ConfigBean items, so this cast holds.
                ConfigBean configBean = (ConfigBean) this.items.get(position);
                GuideAdCard card;
                if (convertView == null) {
                    card = new GuideAdCard(this.activity);
                    contentView = card.getView();
                    contentView.setTag(card);
                } else {
                    card = (GuideAdCard) convertView.getTag();
                }
                card.bindData(configBean);
                break;
        }
        return contentView;
    }

    public void setKeywordHighlight(boolean keywordHighlight) {
        this.keywordHighlight = keywordHighlight;
    }
}
