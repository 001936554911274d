package cn.ralvitor.ecalendar.tools.life;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.bean.Comment;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.CommentPopupMenu;
import cn.ralvitor.ecalendar.common.customviews.ETIconTextView;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar2.R;
import cn.ralvitor.eloader.image.ETImageView;

import java.util.ArrayList;

/**
 * Binds Comment rows. setItems keeps the caller's list itself, so the caller's later changes show
 * after a notify. Row actions find their item through the position stored in view tags.
 */
public class CommentAdapter extends BaseAdapter {

    ArrayList<Comment> items = new ArrayList<Comment>();
    ViewHolder holder;
    private boolean showBottomLine = false;
    Activity activity;
    CommentPopupMenu popupMenu;
    AdapterCallback callback;
    private final int paddingSmall = 5;
    private final int paddingMedium = 6;
    private final int paddingLarge = 8;
    private final int paddingXLarge = 10;

    public CommentAdapter(Activity activity) {
        this.activity = activity;
    }

    public CommentAdapter(Activity activity, boolean show_bottom_line) {
        this.activity = activity;
        showBottomLine = show_bottom_line;
    }

    public void setItems(ArrayList<Comment> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the Comment. Read items for the data.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Listeners and the image grid are created once per inflated row. A recycled row reuses
        // the holder kept in its tag. The holder field only refers to the row bound last.
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.life_details_activity_item, null);
            holder = new ViewHolder();
            holder.textNick = (TextView) view.findViewById(R.id.textView_nick);
            holder.textDesc = (TextView) view.findViewById(R.id.textView_desc);
            holder.textTime = (TextView) view.findViewById(R.id.textView_time);
            holder.avatar = (ETNetworkImageView) view.findViewById(R.id.imageView2);
            holder.avatar.setDisplayMode(ETImageView.DisplayMode.CIRCLE);
            holder.avatar.setOnClickListener(avatarClickListener);
            holder.moreButton = (ImageView) view.findViewById(R.id.imageView_more);
            holder.textZanCount = (TextView) view.findViewById(R.id.tv_zan_num);
            holder.zanIcon = (ETIconTextView) view.findViewById(R.id.ettv_zan);
            holder.zanLayout = (LinearLayout) view.findViewById(R.id.ll_zan);

            holder.moreButton.setOnClickListener(actionClickListener);
            holder.zanLayout.setOnClickListener(actionClickListener);
            holder.imagesLayout = (LinearLayout) view.findViewById(R.id.ll_images);
            holder.imageGrid = new ImageGridView(activity);
            holder.imagesLayout.addView(holder.imageGrid);
            holder.textAddress = (TextView) view.findViewById(R.id.tv_address);
            holder.bottomLine = (ImageView) view.findViewById(R.id.iv_bottom_line);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Binding errors are logged and the row is returned partly bound.
        try {
            Comment item = items.get(position);
            // A non-empty lastUserNick replaces the author's nick and avatar with the last user's.
            if (!TextUtils.isEmpty(item.lastUserNick)) {
                holder.textNick.setText(item.lastUserNick);
                holder.avatar.loadImage(item.lastUserAvatar, R.drawable.person_default);
            } else {
                holder.textNick.setText(item.nick);
                holder.avatar.loadImage(item.avatar, R.drawable.person_default);
            }
            // Cleared before appending, because a recycled row still holds the previous text.
            holder.textDesc.setText("");
            if (!TextUtils.isEmpty(item.replyNick)) {
                holder.textDesc.append(Html.fromHtml("<font color='#5cb8e6'>@" + item.replyNick + ":</font>"));
            }

            // A count of zero or less shows a blank instead of a number.
            if (item.praiseNum > 0) {
                holder.textZanCount.setText(item.praiseNum + "");
            } else {
                holder.textZanCount.setText(" ");
            }
            holder.textDesc.append(item.content);
            holder.textTime.setText(item.createTime);
            // These tags let the shared click listeners find the item for the tapped row.
            holder.moreButton.setTag(position);
            holder.zanLayout.setTag(position);
            holder.avatar.setTag(position);

            // hasPraised == 0 means not praised, shown in black at alpha 50 of 255. Any other
            // value uses the primary theme colour and the other icon-font glyph.
            holder.textZanCount.setTextColor(item.hasPraised == 0 ? Color.argb(50, 0, 0, 0) : AppConstants.themeColorPrimary);
            holder.zanIcon.setTextColor(item.hasPraised == 0 ? Color.argb(50, 0, 0, 0) : AppConstants.themeColorPrimary);
            holder.zanIcon.setText(item.hasPraised == 0 ? "\ue609" : "\ue611");
            if (!TextUtils.isEmpty(item.address)) {
                holder.textAddress.setVisibility(View.VISIBLE);
                holder.textAddress.setText(item.address);
            } else {
                holder.textAddress.setVisibility(View.GONE);
            }

            // imageUrls must not be null. The click listener is rebuilt on each bind because a
            // recycled row changes position.
            if (item.imageUrls.size() > 0) {
                holder.imagesLayout.setVisibility(View.VISIBLE);
                holder.imageGrid.setOnImageItemClickListener(new ImageClickListener(this, position));
                holder.imageGrid.setData(item.imageUrls);
            } else {
                holder.imagesLayout.setVisibility(View.GONE);
            }

            holder.bottomLine.setVisibility(showBottomLine ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    private android.view.View.OnClickListener actionClickListener = new ActionClickListener(this);

    private android.view.View.OnClickListener avatarClickListener = new MyThreadClickListener(this);

    boolean selectable = false;

    Handler handler = new ThreadListHandler(this);

    /**
     * Each of these calls starts a new task thread.
     */
    void reportComment(String commentId) {
        ReportCommentTask task = new ReportCommentTask(this, commentId);
        task.start();
    }

    final void deleteComment(int id, int position) {
        DeleteCommentTask task = new DeleteCommentTask(this, id, position);
        task.start();
    }

    void zanComment(int position) {
        PraiseTask task = new PraiseTask(this, position);
        task.start();
    }

    class ViewHolder {
        ETNetworkImageView avatar;
        TextView textNick;
        TextView textDesc;
        TextView textTime;
        ImageView moreButton;
        TextView textZanCount;
        ETIconTextView zanIcon;
        LinearLayout zanLayout;
        LinearLayout imagesLayout;
        ImageGridView imageGrid;
        TextView textAddress;
        ImageView bottomLine;
    }

    public void setCallback(AdapterCallback callback) {
        this.callback = callback;
    }

    /**
     * Lets the host react to refresh requests, item toggles and item actions.
     */
    public interface AdapterCallback {
        void onRefresh();

        void onItemToggle(int position, int id, boolean state);

        void onItemAction(int position, int action);
    }

}
