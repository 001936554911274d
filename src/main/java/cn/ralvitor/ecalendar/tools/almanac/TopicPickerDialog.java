package cn.ralvitor.ecalendar.tools.almanac;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;

/**
 * Dialog that lists activity topics. The constructor already shows it. setListener must be called
 * before the user taps a row, because the click listener calls it directly.
 */
public class TopicPickerDialog extends Dialog {
    private Context context;
    private LinearLayout container;
    ArrayList<TopicItem> items;
    OnTopicSelectedListener listener;
    private AdapterView.OnItemClickListener itemClickListener;
    private ListView listView;
    private TopicAdapter adapter;

    class TopicItem {
        String description;
        String title;

        public TopicItem(String title, String description) {
            this.title = title;
            this.description = description;
        }

        @Override // java.lang.Object
        public String toString() {
            return this.title + this.description;
        }
    }

    public interface OnTopicSelectedListener {
        /**
         * title is the bare topic. fullText is the title followed by its parenthesised
         * description.
         */
        void onSelected(String title, String fullText);
    }

    public void setListener(OnTopicSelectedListener listener) {
        this.listener = listener;
    }

    public TopicPickerDialog(Context context) {
        super(context, R.style.no_background_dialog);
        this.items = new ArrayList<>();
        // The click listener indexes items by list position, so both share this single list.
        this.itemClickListener = new TopicClickListener(this);
        this.context = context;
        this.container = new LinearLayout(context);
        this.container.setBackgroundResource(R.drawable.dialog_details_bg);
        this.listView = new ListView(context);
        this.listView.setDivider(context.getResources().getDrawable(R.drawable.list_bg_sel));
        this.listView.setDividerHeight(1);
        this.listView.setSelector(R.drawable.selector_list_bg);
        this.listView.setVerticalScrollBarEnabled(false);
        this.listView.setOnItemClickListener(this.itemClickListener);
        this.adapter = new TopicAdapter();
        // Insertion order is display order, and clicked positions index straight into this list.
        this.items.add(new TopicItem("嫁娶", "(男娶女嫁，结婚大典)"));
        this.items.add(new TopicItem("祭祀", "(祭拜祖先和神明)"));
        this.items.add(new TopicItem("安床", "(安置、移动、拆装睡床)"));
        this.items.add(new TopicItem("开光", "(神佛像塑成、供奉上位)"));
        this.items.add(new TopicItem("安葬", "(举行埋葬等仪式)"));
        this.items.add(new TopicItem("出行", "(外出旅行、观光游览)"));
        this.items.add(new TopicItem("解除", "(清扫宅舍、解除灾厄)"));
        this.items.add(new TopicItem("动土", "(阳宅开工动土)"));
        this.items.add(new TopicItem("祈福", "(祈求神明降福或还愿)"));
        this.items.add(new TopicItem("拆卸", "(拆掉建筑物)"));
        this.items.add(new TopicItem("求嗣", "(向神明祈求后嗣)"));
        this.items.add(new TopicItem("移徙", "(搬家迁移入住所)"));
        this.items.add(new TopicItem("破土", "(阴宅埋葬破土)"));
        this.items.add(new TopicItem("交易", "(物品(也可指虚拟物品)买卖)"));
        this.items.add(new TopicItem("修造", "(阳宅之坚造与修理)"));
        this.items.add(new TopicItem("立券", "(订立契约或者合同)"));
        this.items.add(new TopicItem("入宅", "(迁入新宅)"));
        this.items.add(new TopicItem("栽种", "(栽种植物)"));
        this.items.add(new TopicItem("开市", "(商店行号开张做生意)"));
        this.items.add(new TopicItem("出火", "(移动神位)"));
        this.items.add(new TopicItem("移柩", "(将棺木移出屋外)"));
        this.items.add(new TopicItem("启钻", "(二次葬时开棺捡骨)"));
        this.items.add(new TopicItem("纳畜", "(买入家畜饲养)"));
        this.items.add(new TopicItem("成服", "(穿上丧服)"));
        this.items.add(new TopicItem("除服", "(脱下丧服)"));
        this.items.add(new TopicItem("上梁", "(装上建筑物屋顶的梁木)"));
        this.items.add(new TopicItem("纳财", "(购置产业、进货、收帐、贷款、五谷入仓等)"));
        this.items.add(new TopicItem("订盟", "(婚姻说合，送订婚礼金)"));
        this.items.add(new TopicItem("沐浴", "(沐浴斋戒)"));
        this.items.add(new TopicItem("求医", "(求医治疗或动手术)"));
        this.listView.setAdapter(this.adapter);
        this.container.addView(this.listView, new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        // Fixed 300 x 400 dp content area, converted to pixels for the current screen.
        setContentView(this.container, new LinearLayout.LayoutParams(AppUtils.dip2px(this.context, 300.0f), AppUtils.dip2px(this.context, 400.0f)));
        // Tapping outside closes the dialog without calling the listener.
        setCanceledOnTouchOutside(true);
        // Shown last, after the list and content view are fully set up.
        show();
    }

    class TopicAdapter extends BaseAdapter {
        /**
         * Holds the holder of whichever row getView last handled. It is only meaningful within a
         * single getView call.
         */
        private TopicViewHolder holder;

        class TopicViewHolder {
            TextView descriptionView;
            TextView titleView;

            TopicViewHolder() {
            }
        }

        TopicAdapter() {
        }

        @Override // android.widget.Adapter
        public int getCount() {
            return TopicPickerDialog.this.items.size();
        }

        @Override // android.widget.Adapter
        public Object getItem(int position) {
            return TopicPickerDialog.this.items.get(position);
        }

        @Override // android.widget.Adapter
        public long getItemId(int position) {
            return position;
        }

        @Override // android.widget.Adapter
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are built in code. The holder is kept in the view tag so recycled rows skip the
            // rebuild.
            if (convertView == null) {
                this.holder = new TopicViewHolder();
                LinearLayout container = new LinearLayout(TopicPickerDialog.this.context);
                container.setGravity(Gravity.CENTER_VERTICAL);
                container.setOrientation(LinearLayout.HORIZONTAL);
                // Every row is 50 dp high regardless of text length.
                container.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AppUtils.dip2px(TopicPickerDialog.this.context, 50.0f)));
                this.holder.titleView = new TextView(TopicPickerDialog.this.context);
                this.holder.titleView.setClickable(false);
                this.holder.titleView.setTextSize(16.0f);
                this.holder.titleView.setTextColor(TopicPickerDialog.this.context.getResources().getColor(R.color.gray2));
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params1.leftMargin = AppUtils.dip2px(TopicPickerDialog.this.context, 15.0f);
                container.addView(this.holder.titleView, params1);
                this.holder.descriptionView = new TextView(TopicPickerDialog.this.context);
                this.holder.descriptionView.setTextSize(16.0f);
                this.holder.descriptionView.setTextColor(TopicPickerDialog.this.context.getResources().getColor(R.color.gray2));
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params2.leftMargin = AppUtils.dip2px(TopicPickerDialog.this.context, 1.0f);
                container.addView(this.holder.descriptionView, params2);
                container.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                convertView = container;
                convertView.setTag(this.holder);
            } else {
                this.holder = (TopicViewHolder) convertView.getTag();
            }
            // The row text comes from toString, so it holds title and description together.
            this.holder.titleView.setText(TopicPickerDialog.this.items.get(position).toString());
            return convertView;
        }
    }
}
