package cn.ralvitor.ecalendar.tools.almanac;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.ViewHolder;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar.tools.life.ETADLayout;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;

/**
 * List adapter for ad rows. The type picks the row layout and the statistics tag prefix.
 */
public class AdAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<AdItem> items = new ArrayList<>();
    private int type = 0;

    public AdAdapter(Context context) {
        this(context, 0);
    }

    public AdAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    /**
     * The items are copied into the adapter's own list. The caller must call notifyDataSetChanged
     * for the list to redraw.
     */
    public void setItems(ArrayList<AdItem> adItems) {
        this.items.clear();
        this.items.addAll(adItems);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View returnView = convertView;
        try {
            ViewHolder vh;
            // Types 1 and 2 share the second layout; any other value uses the default one.
            if (this.type == 1 || this.type == 2) {
                vh = ViewHolder.get(this.context, returnView, R.layout.view_almanac_item_ad_2);
            } else {
                vh = ViewHolder.get(this.context, returnView, R.layout.view_almanac_item_ad);
            }
            returnView = vh.getRootView();
            ETADLayout adLayout = (ETADLayout) vh.findView(R.id.layout);
            ETNetworkImageView imageView = (ETNetworkImageView) vh.findView(R.id.etiv_ad_ic);
            TextView titleView = (TextView) vh.findView(R.id.tv_ad_title);
            AdItem item = (AdItem) getItem(position);
            // A null or empty image URL falls back to the item's local icon resource.
            if (TextUtils.isEmpty(item.imageUrl)) {
                imageView.setImageResource(item.iconResId);
            } else {
                imageView.loadImage(item.imageUrl, -1);
            }
            titleView.setText(item.title);
            // Ad tracking is attached only for ids above zero. Every row still gets the click
            // listener.
            if (item.detail.id > 0) {
                adLayout.setAdInfo(item.detail.id, 4, item.detail.isAnchor);
                adLayout.setTongjiInfo("", 1, 0);
                if (this.type == 0) {
                    adLayout.setExtraInfo("", "-1.1.1." + (position + 1), "");
                } else if (this.type == 1) {
                    adLayout.setExtraInfo("", "-1.2.3." + (position + 1), "");
                } else if (this.type == 2) {
                    adLayout.setExtraInfo("", "-3.2." + (position + 1), "");
                }
            }
            returnView.setOnClickListener(new AdClickListener(this, adLayout, item));
        } catch (Exception e) {
            // On error, whatever view was reached is returned, which can be the recycled
            // convertView.
            e.printStackTrace();
        }
        return returnView;
    }
}
