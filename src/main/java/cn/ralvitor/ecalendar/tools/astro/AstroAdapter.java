package cn.ralvitor.ecalendar.tools.astro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar.tools.life.ETADLayout;
import cn.ralvitor.ecalendar2.R;
import cn.psea.sdk.PeacockManager;

import java.util.List;

/**
 * Ad grid adapter. It is built over the static AstroView.adList, so positions match
 * AdItemClickListener's lookups.
 */
public class AstroAdapter extends BaseAdapter {
    private Context context;
    private List<AstroItem> items;
    private LayoutInflater inflater;
    private class ViewHolder {
        public ETADLayout adLayout;
        public ETNetworkImageView adImage;
        public TextView adTitle;
    }

    public AstroAdapter(Context context, List<AstroItem> data, PeacockManager psManager) {
        this.context = context;
        this.items = data;
        this.inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    /**
     * Items have no stable ids, so the position is used.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Holder pattern: views are looked up once per inflated row and reused through the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = this.inflater.inflate(R.layout.view_astro_item_ad, null);
            holder.adLayout = (ETADLayout) convertView.findViewById(R.id.layout);
            holder.adImage = (ETNetworkImageView) convertView.findViewById(R.id.etiv_ad_ic);
            holder.adTitle = (TextView) convertView.findViewById(R.id.tv_ad_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AstroItem item = this.items.get(position);
        // summary holds the ad icon URL, as AdLoadTask fills it.
        holder.adImage.loadImage(item.summary, -1);
        holder.adTitle.setText(item.title);
        holder.adLayout.setAdInfo(item.ad.id, 5, item.ad.isAnchor);
        holder.adLayout.setTongjiInfo("", 1, 0);
        return convertView;
    }
}
