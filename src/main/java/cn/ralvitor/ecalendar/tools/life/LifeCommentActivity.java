package cn.ralvitor.ecalendar.tools.life;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralvitor.ecalendar.bean.MessagePage;
import cn.ralvitor.ecalendar.bean.NotifyMessage;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.common.LoadingView;
import cn.ralvitor.ecalendar.common.LoadingViewBottom;
import cn.ralvitor.ecalendar.manager.CacheManager;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar.model.NoteInfo;
import cn.ralvitor.ecalendar.tools.notebook.SocialMessageApi;
import cn.ralvitor.ecalendar.tools.pull.PullToRefreshListView;
import cn.ralvitor.ecalendar2.R;
import cn.ralvitor.eloader.image.ETImageView;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Shows the user's life comments in a pull-to-refresh list. It shows any cached page first, then
 * loads from the network on a worker thread.
 */
public class LifeCommentActivity extends EFragmentActivity implements View.OnClickListener {
    Context context;

    private LinearLayout rootLayout;
    private Button backButton;//返回按钮
    PullToRefreshListView refreshListView;
    ListView listView;
    View footView; //底部view
    SocialMessageApi notebookManager;

    CommentListAdapter commentAdapter;
    MessagePage commentData;
    ArrayList<NotifyMessage> comments = new ArrayList<NotifyMessage>();
    boolean loading = false;
    boolean canRetry = false;
    boolean resetList = true;
    int lastVisibleItem = 0;
    private Button deleteButton;
    boolean hasMorePages = false;
    boolean needRefresh = false;
    LoadingView loadingView;
    LinearLayout noDataLayout;
    TextView noDataText;
    LoadingViewBottom bottomLoadingView;
    private LinearLayout footLayout;
    String cacheKey = "commentList";
    Handler handler = new CommentHandler(this);

    class CommentViewHolder {
        LinearLayout detailLayout;
        ETNetworkImageView userImage;
        ETNetworkImageView detailImage;
        TextView userNameText;
        TextView typeText;
        TextView timeText;
        TextView detailText;
        TextView toDetailText;
        TopicAndUrlTextView lifeDetailText;
        Button replyButton;
    }

    public class CommentListAdapter extends BaseAdapter {

        /**
         * One holder field is shared by all getView calls. It is only valid for the row currently
         * being bound.
         */
        private CommentViewHolder holder;
        private ArrayList<NotifyMessage> comments;
        public void setItems(ArrayList<NotifyMessage> notes) {
            this.comments = notes;
        }
        @Override
        public int getCount() {
            // Returns 0 before setItems is called. getItem has no such guard, so it relies on
            // getCount having bounded the position.
            return comments == null ? 0 : comments.size();
        }

        @Override
        public Object getItem(int position) {
            return comments.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = LayoutInflater.from(LifeCommentActivity.this).inflate(
                        R.layout.life_msg_listview, null);
                holder = new CommentViewHolder();
                holder.userImage = (ETNetworkImageView) convertView
                        .findViewById(R.id.en_image_user);
                holder.userImage.setDisplayMode(ETImageView.DisplayMode.ROUNDED);
                holder.userImage.setImageRoundedPixel(4);
                holder.detailImage = (ETNetworkImageView) convertView
                        .findViewById(R.id.en_image_detials);
                holder.detailImage.setDisplayMode(ETImageView.DisplayMode.ROUNDED);
                holder.detailImage.setImageRoundedPixel(4);
                holder.userNameText = (TextView) convertView
                        .findViewById(R.id.text_msg_userName);
                holder.typeText = (TextView) convertView.findViewById(R.id.text_type);
                holder.typeText.setVisibility(View.GONE);
                holder.timeText = (TextView) convertView.findViewById(R.id.text_msg_time);
                holder.detailText = (TextView) convertView.findViewById(R.id.text_msg_detials);
                holder.toDetailText = (TextView) convertView.findViewById(R.id.text_tomsg_detials);
                holder.lifeDetailText = (TopicAndUrlTextView) convertView
                        .findViewById(R.id.text_life_detials);
                holder.replyButton = (Button) convertView.findViewById(R.id.btn_msg_reply);
                holder.replyButton.setVisibility(View.GONE);
                holder.detailLayout = (LinearLayout) convertView.findViewById(R.id.ll_detail);
                convertView.setTag(holder);
            } else {
                holder = (CommentViewHolder) convertView.getTag();
            }

            NotifyMessage comment = comments.get(position);
            holder.userImage.loadImage(comment.avatar, R.drawable.person_default);
            holder.userNameText.setText(comment.nick);
            holder.timeText.setText(comment.unusedStr);
            // Falls back to the toast text when the comment body is empty.
            holder.detailText.setText(TextUtils.isEmpty(comment.comment) ? comment.toast : comment.comment);
            // Every branch sets visibility explicitly because a recycled row may still carry the
            // state of another comment.
            if(TextUtils.isEmpty(comment.toComment)) {
                holder.toDetailText.setVisibility(View.GONE);
            }else{
                holder.toDetailText.setVisibility(View.VISIBLE);
                // Rows are recycled, so the text is cleared before appending. Otherwise the
                // previous row's "@nick:" and reply text would pile up.
                holder.toDetailText.setText("");
                if(!TextUtils.isEmpty(comment.toCommentNick)){
                    holder.toDetailText.append(Html.fromHtml("<font color='#00a1f2'>@" + comment.toCommentNick + ":</font>"));
                }
                holder.toDetailText.append(comment.toComment);
            }
            // The detail block stays visible if there is either text parts or a cover image. It is
            // hidden only when both are absent.
            if((comment.textParts != null) && (comment.textParts.size() != 0)){
                holder.detailLayout.setVisibility(View.VISIBLE);
                holder.lifeDetailText.setText(comment.textParts);
            }else if(TextUtils.isEmpty(comment.coverUrl)) {
                holder.detailLayout.setVisibility(View.GONE);
            }else {
                holder.detailLayout.setVisibility(View.VISIBLE);
                holder.lifeDetailText.setText("");
            }
            if(TextUtils.isEmpty(comment.coverUrl)) {
                holder.detailImage.setVisibility(View.GONE);
            } else{
                holder.detailImage.setVisibility(View.VISIBLE);
                holder.detailImage.loadImage(comment.coverUrl, -1);
            }

            return convertView;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_life_comment);
        context = LifeCommentActivity.this;
        // Must be inflated before initViews, which looks up the footer layout inside
        // it. The context must also be set first, because the bottom loading view is built from
        // it.
        footView = LayoutInflater.from(context).inflate(R.layout.footview_life, null);
        initViews();
        // The cached page is posted through the handler, so it is drawn after onCreate returns.
        // The network load with "1" starts right after it.
        loadCachedComments();
        loadComments("1");

    }

    private void initViews() {
        rootLayout = (LinearLayout) findViewById(R.id.ll_root);
        /** 主题色管理 */
        setTheme(rootLayout);
        //标题
        backButton = (Button) findViewById(R.id.button_back);
        backButton.setOnClickListener(this);
        deleteButton = (Button) findViewById(R.id.btn_comment_delete);
        deleteButton.setVisibility(View.GONE);
        loadingView = (LoadingView) findViewById(R.id.loadingView);
        // Setting even a null listener makes the view clickable, so taps on the loading overlay
        // are consumed and never reach the list underneath.
        loadingView.setOnClickListener(null);
        bottomLoadingView = new LoadingViewBottom(context);
        bottomLoadingView.setBackground(R.drawable.blank);
        footLayout = (LinearLayout) footView.findViewById(R.id.ll_footview_life);
        footLayout.addView(bottomLoadingView);
        footView.setOnClickListener(this);
        refreshListView = (PullToRefreshListView) findViewById(R.id.list_life_comment);
        listView = refreshListView.getRefreshableView();
        listView.setDividerHeight(1);
        listView.setHeaderDividersEnabled(false);
        refreshListView.setDisableScrollingWhileRefreshing(false);//当正在更新的时候是否禁用滚动
        refreshListView.setOnRefreshListener(new CommentRefreshListener(this));//刷新监听接口
        listView.setOnItemLongClickListener(new CommentLongClickListener(this));
        listView.setOnScrollListener(new CommentScrollListener(this));
        // 设置监听器
        listView.setOnItemClickListener(new CommentItemClickListener(this));
        noDataLayout = (LinearLayout) findViewById(R.id.ll_nodata);
        noDataLayout.setOnClickListener(this);
        noDataText = (TextView) findViewById(R.id.text_nodata);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            close();
        }
        else if (v == noDataLayout && canRetry) {
            resetList = true;
            loadComments("0");
        }
    }
    /**
     * Reads the cached comment JSON from column 2 of the first row. With no cursor or no row, the
     * parser gets an empty string. Results are posted as message 1008 only when the parse gives a
     * non-null page with at least one message.
     */
    private void loadCachedComments() {
        CacheManager manager = CacheManager.getInstance(context);
        String result = "";
        Cursor cursor = manager.queryCache(cacheKey);
        if(cursor != null){
            if(cursor.moveToFirst()){
                result = cursor.getString(2);
            }
            cursor.close();
        }
        MessagePage page = SocialMessageApi.getInstance().parseCommentList(result);
        if (page != null && page.messages.size() > 0) {
            handler.obtainMessage(1008, page).sendToTarget();
        }
    }

    final void loadComments(String refresh){
        new CommentLoadThread(LifeCommentActivity.this, refresh).start();
    }

    public void deleteComment(String commentId, int position){
        new CommentDeleteThread(LifeCommentActivity.this, commentId, position).start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed to close() instead of the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            close();
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onClose() {
        // Announces the change with a NoteInfo event before the base class resets auth state, but
        // only when needRefresh is set.
        if (needRefresh)
            EventBus.getDefault().post(new NoteInfo());
        super.onClose();
    }


}
