package cn.ralvitor.ecalendar.tools.almanac;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.bean.JiXiongItem;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.ViewHolder;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;

/**
 * Adapter for the time-slot rows. The row at selectedIndex is drawn highlighted.
 */
public class YiJiAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<JiXiongItem> items = new ArrayList<>();
    /**
     * Set only in the constructor, so changing the highlight needs a new adapter.
     */
    private int selectedIndex = 0;

    public YiJiAdapter(Activity activity, int selectedIndex) {
        this.activity = activity;
        this.selectedIndex = selectedIndex;
    }

    public void setItems(ArrayList<JiXiongItem> jiXiongItems) {
        this.items.clear();
        this.items.addAll(jiXiongItems);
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
            ViewHolder holder = ViewHolder.get(this.activity, returnView, R.layout.time_yiji_view);
            returnView = holder.getRootView();
            LinearLayout linearLayout = (LinearLayout) holder.findView(R.id.linearLayout);
            ETAlmanacTextView lunardateTV = (ETAlmanacTextView) holder.findView(R.id.tv_time_nong);
            ImageView jiXiong = (ImageView) holder.findView(R.id.iv_ji_xiong);
            TextView time = (TextView) holder.findView(R.id.tv_time);
            TextView chong = (TextView) holder.findView(R.id.tv_chong);
            TextView zhuShen = (TextView) holder.findView(R.id.tv_zhushen);
            TextView yi = (TextView) holder.findView(R.id.tx_yi);
            TextView ji = (TextView) holder.findView(R.id.tx_ji);
            JiXiongItem item = (JiXiongItem) getItem(position);
            lunardateTV.setText(item.ganZhi);
            // Only a value of exactly 1 shows the ji icon; any other value shows the xiong icon.
            if (item.jiXiong == 1) {
                jiXiong.setImageResource(R.drawable.ic_almanac_ji);
            } else {
                jiXiong.setImageResource(R.drawable.ic_almanac_xiong);
            }
            lunardateTV.setText(item.ganZhi);
            time.setText(item.shiChen);
            chong.setText(item.chongSha);
            zhuShen.setText(item.info);
            yi.setText(item.yi);
            ji.setText(item.ji);
            // Both branches set the background and the three text colors because row views are
            // recycled. Without this, a reused highlighted view would keep its highlight. The yi
            // and ji texts are never recolored.
            if (this.selectedIndex == position) {
                linearLayout.setBackgroundColor(Color.parseColor("#f9f7f3"));
                lunardateTV.setTextColor(AppConstants.themeColorPrimary);
                time.setTextColor(AppConstants.themeColorPrimary);
                chong.setTextColor(AppConstants.themeColorPrimary);
            } else {
                linearLayout.setBackgroundColor(Color.WHITE);
                lunardateTV.setTextColor(this.activity.getResources().getColor(R.color.gray5));
                time.setTextColor(this.activity.getResources().getColor(R.color.gray2));
                chong.setTextColor(this.activity.getResources().getColor(R.color.gray2));
            }
        } catch (Exception e) {
            // On error, the partly bound or recycled view is still returned.
            e.printStackTrace();
        }
        return returnView;
    }
}
