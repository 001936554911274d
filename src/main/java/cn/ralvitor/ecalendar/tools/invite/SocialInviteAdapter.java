package cn.ralvitor.ecalendar.tools.invite;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.ralvitor.ecalendar.bean.LabelCount;
import cn.ralvitor.ecalendar.view.BaseListAdapter;
import cn.ralvitor.ecalendar.view.ListItemHolder;
import cn.ralvitor.ecalendar2.R;

import java.util.List;

/**
 * Simple list adapter over LabelCount items using one row layout and no custom rows.
 */
public class SocialInviteAdapter extends BaseListAdapter {
    public SocialInviteAdapter(Context context, List<LabelCount> data) {
        super(context, data, R.layout.item_social_invite);
    }

    @Override
    public boolean isCustomItem(int position) {
        return false;
    }

    @Override
    public View getCustomView(int position, View converView, ViewGroup parent) {
        return null;
    }

    @Override
    public void bindView(int position, ListItemHolder holder, Object data) {
        LabelCount labelCount = (LabelCount)items.get(position);
        holder.setText(R.id.tv,labelCount.label);
        // count is used as a drawable resource id for the row icon, and label as its text.
        holder.setImageResource(R.id.iv,labelCount.count);
    }
}
