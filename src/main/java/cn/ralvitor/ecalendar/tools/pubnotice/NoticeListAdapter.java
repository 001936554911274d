package cn.ralvitor.ecalendar.tools.pubnotice;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar.tools.life.ETADLayout;
import cn.ralvitor.ecalendar.tools.pubnotice.model.PubNotice;
import cn.ralvitor.ecalendar.tools.pubnotice.request.PubNoticeCache;
import cn.ralvitor.ecalendar2.R;
import cn.ralvitor.eloader.image.ETImageView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter for the notice rows. Each row carries ad and tracking data built from setTrackingInfo,
 * which should be called before rows are bound.
 */
public class NoticeListAdapter extends BaseAdapter {

    /**
     * notices is null until setNotices is called. getCount treats null as empty, so getItem is
     * never reached without data.
     */
    ArrayList<PubNotice> notices;
    Activity activity;
    private ItemHolder holder;
    int sourceIndex;
    JSONObject trackArgs = new JSONObject();
    PubNoticeCache noticeRepository;
    /**
     * The names do not match the targets. subscribeClickListener is the row click that opens the
     * detail screen, while addClickListener handles the subscribe button.
     */
    private View.OnClickListener subscribeClickListener = new ItemClickListener(this);
    private View.OnClickListener addClickListener = new SubscribeClickListener(this);

    public NoticeListAdapter(Activity activity) {
        this.activity = activity;
        noticeRepository = PubNoticeCache.getInstance(activity);
    }

    public void setNotices(ArrayList<PubNotice> notices) {
        this.notices = notices;
        notifyDataSetChanged();
    }

    /**
     * trackArgs is never cleared. A second call overwrites category_id, but a topic_id from an
     * earlier call stays when the new topicId is 0 or below.
     */
    public void setTrackingInfo(long categoryId, long topicId, int statusCode) {
        this.sourceIndex = statusCode;
        try {
            trackArgs.put("category_id", categoryId);
            if (topicId > 0) {
                trackArgs.put("topic_id", topicId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return notices == null ? 0 : notices.size();
    }

    @Override
    public Object getItem(int position) {
        return notices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ItemHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.fragment_recommend_item, null);
            holder.adLayout = (ETADLayout) convertView.findViewById(R.id.et_layout);
            holder.rootLayout = (LinearLayout) convertView.findViewById(R.id.ll_root);
            holder.coverImage = (ETNetworkImageView) convertView.findViewById(R.id.iv_image);
            holder.coverImage.setDisplayMode(ETImageView.DisplayMode.ROUNDED);
            holder.coverImage.setImageRoundedPixel(8);
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_notice_title);
            holder.subtitleText = (TextView) convertView.findViewById(R.id.tv_subtitle);
            holder.subscriptionText = (TextView) convertView.findViewById(R.id.tv_subscription);
            holder.actionLayout = (RelativeLayout) convertView.findViewById(R.id.rl_add);
            holder.actionIcon = (ImageView) convertView.findViewById(R.id.iv_add);
            holder.actionText = (TextView) convertView.findViewById(R.id.tv_add);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        PubNotice notice = (PubNotice) getItem(position);
        holder.titleText.setText(notice.title);
        holder.coverImage.loadImage(notice.imageUrl, -1);
        holder.subtitleText.setText(notice.desc);
        // A count of 0 or less hides the subscriber text entirely.
        if (notice.ptcpCount > 0) {
            holder.subscriptionText.setVisibility(View.VISIBLE);
            holder.subscriptionText.setText(notice.ptcpCount + activity.getString(R.string.how_many_people_subscribe));
        } else {
            holder.subscriptionText.setVisibility(View.GONE);
        }
        // Only state 1 shows the cancel style, and every other value shows subscribe.
        if (notice.state == 1) {
            holder.actionLayout.setBackgroundResource(R.drawable.bg_public_notice_cancel);
            holder.actionIcon.setImageResource(R.drawable.icon_notice_reduce);
            holder.actionText.setText(activity.getString(R.string.btn_cancel));
            holder.actionText.setTextColor(activity.getResources().getColor(R.color.color_cccccc));
        } else {
            holder.actionLayout.setBackgroundResource(R.drawable.bg_public_notice_add1);
            holder.actionIcon.setImageResource(R.drawable.icon_notice_white_add);
            holder.actionText.setText(activity.getString(R.string.subscribe));
            holder.actionText.setTextColor(activity.getResources().getColor(R.color.white));
        }
        // The position tag is rewritten on every bind because rows are recycled. The listeners
        // read it to find the notice.
        holder.rootLayout.setTag(position);
        holder.rootLayout.setOnClickListener(subscribeClickListener);
        holder.actionLayout.setTag(position);
        holder.actionLayout.setOnClickListener(addClickListener);
        // The id is narrowed to int, so ids above Integer.MAX_VALUE wrap around. The same cast is
        // used for the click event and the detail extra.
        holder.adLayout.setAdInfo((int) notice.id, 24, 0);
        // The position string is sourceIndex plus the 1-based row number. For example, sourceIndex
        // -4 with position 0 gives "-4.1".
        holder.adLayout.setExtraInfo("" + notice.contentModel, sourceIndex + "." + (position + 1), "" + trackArgs);
        return convertView;
    }

    private final int msgSubscribed = 100;
    private final int msgUnsubscribed = 101;
    private final int msgRefresh = 102;
    private final int msgError = 103;

    /**
     * The handler is bound to the main looper, so messages posted from any thread update the rows
     * on the UI thread.
     */
    Handler handler = new NoticeHandler(this, Looper.getMainLooper());

    class ItemHolder {
        ETADLayout adLayout;
        LinearLayout rootLayout;
        ETNetworkImageView coverImage;
        TextView titleText;
        TextView subtitleText;
        TextView subscriptionText;
        TextView actionText;
        ImageView actionIcon;
        RelativeLayout actionLayout;
    }
}
