package cn.ralvitor.ecalendar.tools.dream;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralvitor.ecalendar.bean.TypeIcon;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;

/**
 * Grid adapter for the category page. Each TypeIcon supplies a drawable resource in type and a
 * label in typeName.
 */
public class CategoryItemAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<TypeIcon> items;
    private ItemHolder holder;

    public CategoryItemAdapter(Activity activity, ArrayList<TypeIcon> items) {
        inflater = LayoutInflater.from(activity);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Same recycling scheme as SearchResultAdapter: a row is inflated only when convertView is
        // null, and the holder is kept in the view tag.
        if (convertView == null) { // if it's not recycled, initialize some
            // attributes
            convertView = inflater.inflate(R.layout.dream_category_item2, null);
            // The holder field is overwritten on every call, so it refers only to the row
            // currently being bound.
            holder = new ItemHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tv_category);
            holder.icon = (ImageView) convertView.findViewById(R.id.img_cat);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        if (items != null && items.size() != 0) {
            // type goes to setImageResource, so it must be a drawable resource id.
            holder.icon.setImageResource(items.get(position).type);
            holder.title.setText(items.get(position).typeName);
        }
        return convertView;
    }

    class ItemHolder {
        TextView title;
        ImageView icon;
    }
}
