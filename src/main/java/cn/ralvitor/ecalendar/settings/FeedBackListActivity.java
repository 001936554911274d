package cn.ralvitor.ecalendar.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.common.ItemPopupMenu;
import cn.ralvitor.ecalendar.common.LoadingView;
import cn.ralvitor.ecalendar.common.LoadingViewBottom;
import cn.ralvitor.ecalendar.common.customviews.ETListView;
import cn.ralvitor.ecalendar.common.customviews.PullToRefreshRelativeLayout;
import cn.ralvitor.ecalendar.model.ThreadDeletedEvent;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar.tools.life.LifePublishActivity;
import cn.ralvitor.ecalendar.tools.life.TopicAndUrlTextView;
import cn.ralvitor.ecalendar.tools.notebook.FeedbackManager;
import cn.ralvitor.ecalendar.tools.notebook.FeedbackManager.FeedbackItem;
import cn.ralvitor.ecalendar.tools.notebook.FeedbackManager.FeedbackListener;
import cn.ralvitor.ecalendar2.R;
import cn.ralvitor.eloader.image.ETImageView;

import java.util.ArrayList;

/**
 * 反馈列表
 */
public class FeedBackListActivity extends EFragmentActivity implements View.OnClickListener, FeedbackListener {
    Context context;
    LinearLayout noDataLayout;
    private RelativeLayout rootLayout;
    private Button backButton, newButton;
    ETListView listView;
    LoadingView loadingView;
    private PullToRefreshRelativeLayout refreshLayout;
    LoadingViewBottom bottomLoading;
    private TextView headerSpacer;
    FeedBackAdapter adapter;
    FeedbackManager noteLoader;
    ImageView backTopButton;
    /**
     * position is read as the index of the row last opened. Results and events for that row are
     * applied there.
     */
    int page, offset, limit, total, position;
    /**
     * Load types are passed to the loader and come back in onLoadSuccess to choose refresh or
     * append.
     */
    private final int loadTypeRefresh = 1;
    private final int loadTypeMore = 2;
    boolean loading = false;
    ArrayList<FeedbackItem> items;
    ItemPopupMenu contentLoader;
    private float itemWidth = 0;
    private float itemHeight = 0;
    /**
     * Result codes from the detail screen opened with request 2000.
     */
    private final int RESULT_UPDATED = 1983;
    private final int RESULT_DELETED = 1984;
    private View.OnClickListener moreClickListener = new FeedBackMenuClickListener(this);

    private View.OnClickListener actionClickListener = new FeedBackDetailsClickListener(this);
    // handler message codes
    private final int MSG_REFRESH = 1, MSG_LOAD_MORE = 2, MSG_LOAD_FAILED = 3, MSG_NOTIFY_DATA = 4, MSG_SHOW_TOAST = 5, MSG_THREAD_DELETED = 7;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitvity_feedback_list);
        // This call builds every view plus noteLoader and items. It must run before the next
        // lines, which use loadingView and noteLoader.
        initViews();
        de.greenrobot.event.EventBus.getDefault().register(FeedBackListActivity.this);
        loadingView.setVisibility(View.VISIBLE);
        noteLoader.loadPage(1, ApplicationManager.appContext, loadTypeRefresh, this, true);
    }

    @Override
    protected void onDestroy() {
        de.greenrobot.event.EventBus.getDefault().unregister(FeedBackListActivity.this);
        super.onDestroy();
    }

    private void initViews() {
        context = ApplicationManager.appContext;
        // Three square thumbnails share the width minus 28dp. For example, a width of 1080 with
        // 28dp at 84px gives 996 / 3 = 332.
        itemWidth = (AppConstants.screenWidth - AppUtils.dipToPx(context, 28.0F)) / 3;
        itemHeight = itemWidth;
        noteLoader = new FeedbackManager();
        items = new ArrayList<FeedbackManager.FeedbackItem>();
        rootLayout = (RelativeLayout) findViewById(R.id.ll_root);
        setTheme(rootLayout);
        backButton = (Button) findViewById(R.id.button_back);
        newButton = (Button) findViewById(R.id.btn_feedback_new);
        listView = (ETListView) findViewById(R.id.listView1);
        refreshLayout = (PullToRefreshRelativeLayout) findViewById(R.id.ll_refresh);
        refreshLayout.setTextColorType(1);
        backTopButton = (ImageView) findViewById(R.id.imageView_backTop);
        loadingView = (LoadingView) findViewById(R.id.loadingView1);
        noDataLayout = (LinearLayout) findViewById(R.id.ll_nodata);
        headerSpacer = new TextView(context);
        headerSpacer.setHeight(1);
        // A 1px header sits above the first row, so row positions from the list are shifted by
        // one.
        listView.addHeaderView(headerSpacer);
        bottomLoading = new LoadingViewBottom(context);
        // The footer's loading indicator starts hidden.
        bottomLoading.dialogView.setVisibility(View.GONE);
        listView.addFooterView(bottomLoading);
        refreshLayout.setListView(listView);
        backTopButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        newButton.setOnClickListener(this);
        adapter = new FeedBackAdapter();
        listView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new FeedBackRefreshListener(this));
        listView.setOnScrollListener(new FeedBackScrollListener(this));
        listView.setOnItemClickListener(new FeedBackItemClickListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.button_back:
            finish();

            break;
        case R.id.btn_feedback_new:

            Intent intent = new Intent(context, LifePublishActivity.class);
            intent.putExtra("flag", 1);
            intent.putExtra("from", 1);
            // Request 1000 is matched in onActivityResult. RESULT_OK there reloads page 1.
            startActivityForResult(intent, 1000);
            break;
        case R.id.imageView_backTop:
            listView.setSelection(0);
            backTopButton.setVisibility(View.GONE);
            break;

        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            loadingView.setVisibility(View.VISIBLE);
            noteLoader.loadPage(1, context, loadTypeRefresh, this, true);
        } else if (requestCode == 2000 && resultCode == RESULT_DELETED) {
            // Relies on position still indexing the opened row. Removing at a stale index drops
            // the wrong item.
            items.remove(position);
            handler.sendEmptyMessage(MSG_NOTIFY_DATA);
        }
        if (requestCode == 2000 && resultCode == RESULT_UPDATED) {
            // On RESULT_UPDATED the data must carry a "bundle" extra with "strResult" as a decimal
            // comment count.
            Bundle bundle = data.getBundleExtra("bundle");
            String back = bundle.getString("strResult");
            items.get(position).commentCount = Integer.parseInt(back);
            handler.sendEmptyMessage(MSG_NOTIFY_DATA);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onLoadSuccess(int loadType, ArrayList<FeedbackItem> items, int page, int total) {
        // page and total are stored before the message is posted, so the handler sees the new
        // values.
        this.page = page;
        this.total = total;
        if (loadType == loadTypeRefresh) {
            // Only a refresh resets the pull-to-refresh header. Loading more leaves it as is.
            refreshLayout.reset();
            Message msg = handler.obtainMessage();
            msg.what = MSG_REFRESH;
            msg.obj = items;
            handler.sendMessage(msg);

        } else if (loadType == loadTypeMore) {
            Message msg = handler.obtainMessage();
            msg.what = MSG_LOAD_MORE;
            msg.obj = items;
            handler.sendMessage(msg);
        }

    }

    @Override
    public void onLoadError(int loadType, int status) {
        loadingView.setVisibility(View.INVISIBLE);
        AppUtils.showToast(context, "加载失败，请检查网络后重试");
        loadingView.setVisibility(View.GONE);
        refreshLayout.reset();
    }

    class FeedBackAdapter extends BaseAdapter {
        ItemHolder holder;

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the FeedbackItem.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


            // Sizes and listeners are set only when a row is inflated. Recycled rows keep them
            // through the holder.
            if (convertView == null) {
                convertView = (LayoutInflater.from(context)).inflate(R.layout.feed_back_item, parent, false);
                holder = new ItemHolder();
                holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.relativeLayout1);
                holder.nickText = (TextView) convertView.findViewById(R.id.textView_nick);
                holder.descText = (TopicAndUrlTextView) convertView.findViewById(R.id.textView_desc);
                holder.moreButton = (ImageView) convertView.findViewById(R.id.iv_more);
                holder.picCountText = (TextView) convertView.findViewById(R.id.textView_picNum);
                holder.avatarImage = (ETNetworkImageView) convertView.findViewById(R.id.imageView2);
                holder.avatarImage.setDisplayMode(ETImageView.DisplayMode.CIRCLE);
                holder.picLayout = (RelativeLayout) convertView.findViewById(R.id.relativeLayout_pic);
                holder.pic1Image = (ETNetworkImageView) convertView.findViewById(R.id.imageView_1);
                holder.pic2Image = (ETNetworkImageView) convertView.findViewById(R.id.imageView_2);
                holder.pic3Image = (ETNetworkImageView) convertView.findViewById(R.id.imageView_3);
                RelativeLayout.LayoutParams ll_momentPic_lp_2 = (RelativeLayout.LayoutParams) holder.picLayout.getLayoutParams();
                ll_momentPic_lp_2.height = (int) itemHeight;
                holder.picLayout.setLayoutParams(ll_momentPic_lp_2);
                RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) holder.pic1Image.getLayoutParams();
                lp1.width = (int) itemWidth;
                lp1.height = (int) itemHeight;
                holder.pic1Image.setLayoutParams(lp1);
                RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) holder.pic2Image.getLayoutParams();
                lp2.width = (int) itemWidth;
                lp2.height = (int) itemHeight;
                holder.pic2Image.setLayoutParams(lp2);
                RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams) holder.pic3Image.getLayoutParams();
                lp3.width = (int) itemWidth;
                lp3.height = (int) itemHeight;
                holder.pic3Image.setLayoutParams(lp3);
                holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
                holder.actionLayout = (LinearLayout) convertView.findViewById(R.id.linearLayout_action3);
                holder.commentText = (TextView) convertView.findViewById(R.id.tv_pinglun);
                holder.moreButton.setOnClickListener(moreClickListener);
                holder.actionLayout.setOnClickListener(actionClickListener);
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }
            // Any binding error is printed, and the row is returned partly filled instead of
            // failing the list.
            try {
                FeedbackItem item = items.get(position);
                holder.nickText.setText(item.nick);
                holder.avatarImage.loadImage(item.avatarUrl, R.drawable.person_default);

                if (TextUtils.isEmpty(item.text)) {
                    holder.descText.setVisibility(View.GONE);
                } else {
                    holder.descText.setVisibility(View.VISIBLE);
                    holder.descText.setText(item.richText);

                }
                holder.timeText.setText(AppUtils.formatTime(item.createTime, "yyyy-MM-dd HH:mm"));
                int imageNum = item.imageUrls.size();
                // With no images the text may take 6 lines. With any image it is cut to 3 to leave
                // room for the picture row.
                if (imageNum < 1) {
                    holder.picLayout.setVisibility(View.GONE);
                    holder.descText.setMaxLines(6);
                } else {
                    holder.descText.setMaxLines(3);

                    holder.picLayout.setVisibility(View.VISIBLE);
                    holder.pic1Image.loadImage(item.imageUrls.get(0), -1);
                    if (imageNum > 1) {
                        holder.pic2Image.setVisibility(View.VISIBLE);
                        holder.pic2Image.loadImage(item.imageUrls.get(1), -1);
                        if (imageNum > 2) {
                            holder.pic3Image.setVisibility(View.VISIBLE);
                            holder.pic3Image.loadImage(item.imageUrls.get(2), -1);

                        } else {
                            holder.pic3Image.setVisibility(View.GONE);
                        }

                    } else {
                        holder.pic2Image.setVisibility(View.GONE);
                        holder.pic3Image.setVisibility(View.GONE);
                    }
                    // The count appears only beyond three images. For example, 5 images show three
                    // thumbnails plus "5".
                    if (imageNum > 3) {
                        holder.picCountText.setText("" + imageNum);
                        holder.picCountText.setVisibility(View.VISIBLE);
                    } else {
                        holder.picCountText.setVisibility(View.GONE);
                    }

                }
                // Zero comments show a single space instead of "0".
                holder.commentText.setText(item.commentCount < 1 ? " " : AppUtils.formatCount(item.commentCount));
                // The row index is stored on the shared listeners' views so they know which item
                // was tapped.
                holder.moreButton.setTag(Integer.valueOf(position));
                holder.actionLayout.setTag(Integer.valueOf(position));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        class ItemHolder {
            RelativeLayout itemLayout, picLayout;
            ImageView moreButton;
            TextView nickText, picCountText, timeText, commentText;
            TopicAndUrlTextView descText;
            ETNetworkImageView avatarImage, pic1Image, pic2Image, pic3Image;
            LinearLayout actionLayout;
        }

    }

    /**
     * Deletes the feedback thread with this id on a new thread; the result comes as message 7 or 5.
     */
    final void deleteComment(int id) {
        (new FeedBackDeleteThread(this, id)).start();
    }

    Handler handler = new FeedBackListHandler(this);

    public void onEvent(ThreadDeletedEvent event) {
        if (event == null) {
            return;
        }
        // Events without a positive thread id are ignored.
        if (event.threadId <= 0) {
            return;
        }

        switch (event.type) {

        case 1:
            // Type 1 updates the row at position, not the row matching threadId.
            items.get(position).commentCount = event.commentCount;
            handler.sendEmptyMessage(MSG_NOTIFY_DATA);
            break;
        case 2:
            int size = items.size();
            for (int i = 0; i < size; i++) {

                if (items.get(i).id == event.threadId) {
                    // Returning right after the removal matters. The loop bound is the cached
                    // size, so going on would index past the shortened list.
                    items.remove(i);
                    handler.sendEmptyMessage(MSG_NOTIFY_DATA);
                    return;

                }
            }

            break;
        default:
            break;
        }
    }


}
