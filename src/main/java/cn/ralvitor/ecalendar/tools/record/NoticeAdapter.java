package cn.ralvitor.ecalendar.tools.record;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.ralvitor.ecalendar.bean.ListItem;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.view.BaseListAdapter;
import cn.ralvitor.ecalendar.view.ListItemHolder;
import cn.ralvitor.ecalendar2.R;

import java.util.List;

/**
 * Binds ListItem rows of item_notice_manager. hasCustomView always returns false, so every row
 * goes through bindView.
 */
public class NoticeAdapter extends BaseListAdapter {
    private Context context;

    public NoticeAdapter(Context context, List list) {
        super(context, list, R.layout.item_notice_manager);
        this.context = context;
    }

    @Override
    public void bindView(int position, ListItemHolder holder, Object item) {
        ListItem list_item = (ListItem) item;
        // A sortOrder of 0 shows a blank subtitle rather than "0".
        if (list_item.sortOrder != 0) {
            holder.setText(R.id.tv_subtitle, list_item.sortOrder + "");
        } else {
            holder.setText(R.id.tv_subtitle, "");
        }
        // The drawable is cleared explicitly so a recycled row does not keep the icon.
        if (list_item.isPinned) {
            holder.setDrawable(R.id.tv_title, this.context.getResources().getDrawable(R.drawable.icon_remind_new));
        } else {
            holder.setDrawable(R.id.tv_title, null);
        }
        holder.setText(R.id.tv_title, list_item.title);
        holder.setImageResource(R.id.etiv_icon, list_item.iconRes);
        holder.setVisibility(R.id.ll_line, list_item.isSelected ? View.VISIBLE : View.GONE);
        ImageView image_line = (ImageView) holder.findView(R.id.image_line);
        // rows 2, 3, 5 and 6 get an indented divider
        if (position == 2 || position == 3 || position == 5 || position == 6) {
            // The existing params are changed in place. Other rows reset to 0 so recycled views
            // lose the indent; 20 dp is converted to pixels.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) image_line.getLayoutParams();
            lp.leftMargin = AppUtils.dip2px(this.context, 20.0f);
        } else {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) image_line.getLayoutParams();
            lp.leftMargin = 0;
        }
    }


    @Override
    public boolean isCustomItem(int position) {
        return false;
    }

    @Override
    public View getCustomView(int position, View convertView, ViewGroup parent) {
        return null;
    }
}
