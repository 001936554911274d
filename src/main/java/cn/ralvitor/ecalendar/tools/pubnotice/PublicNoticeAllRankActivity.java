package cn.ralvitor.ecalendar.tools.pubnotice;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.common.LoadingView;
import cn.ralvitor.ecalendar.common.LoadingViewBottom;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar.tools.pubnotice.model.PubNoticeRank;
import cn.ralvitor.ecalendar.tools.pubnotice.request.PubNoticeCache;
import cn.ralvitor.ecalendar2.R;
import cn.ralvitor.eloader.image.ETImageView;

import java.util.ArrayList;

/**
 * Shows one page at a time of the rank list for the notice whose id comes from the intent. A
 * header row shows the current user's own rank, and it is hidden when myRank is null.
 */
public class PublicNoticeAllRankActivity extends EFragmentActivity implements View.OnClickListener {
    Activity activity;
    ListView listView;
    ArrayList<PubNoticeRank> rankList = new ArrayList<>();
    RankAdapter adapter;
    int page = 1;
    int lastVisibleItem;
    boolean dataLoaded = false;
    boolean loading = false;
    LoadingView loadingView;
    LoadingViewBottom footerLoading;
    int hasMore;
    private long noticeId;
    PubNoticeRank myRank;
    RelativeLayout myRankLayout;
    private LinearLayout myRankContent;
    private RankHolder rankHolder;
    private TextView titleView;
    private int rankType;
    private PubNoticeCache repository;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_notice_all_rank);
        activity = this;
        repository = PubNoticeCache.getInstance(activity);
        // A missing extra gives -1, which is passed to loadRanking unchanged.
        noticeId = getIntent().getLongExtra("id", -1);
        // Type 1 selects the "today" title and any other value the "total" title. Rows show the
        // score only for type 0 and the time otherwise. So type 0 shows total plus score, type 1
        // shows today plus time, and type 5 shows total plus time.
        rankType = getIntent().getIntExtra("type", 0);
        initViews();
    }

    /**
     * Besides the title bar, this builds the list, header, footer and holder, and it starts the
     * first page load. Everything in onCreate before this call must already be set.
     */
    private void initViews() {
        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.rl_root);
        setTheme(titleBar);
        findViewById(R.id.button_back).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(rankType == 1
                ? getString(R.string.today_rank) : getString(R.string.total_rank));
        listView = (ListView) findViewById(R.id.listView);
        View headView = LayoutInflater.from(activity).inflate(R.layout.activity_public_notice_all_rank_head, null);
        myRankLayout = (RelativeLayout) headView.findViewById(R.id.rl_my_rank);
        myRankContent = (LinearLayout) headView.findViewById(R.id.ll_my_rank);

        loadingView = (LoadingView) findViewById(R.id.loadingView);
        rankHolder = new RankHolder();
        rankHolder.avatar = (ETNetworkImageView) myRankContent.findViewById(R.id.iv_avatar);
        rankHolder.avatar.setDisplayMode(ETImageView.DisplayMode.CIRCLE);
        rankHolder.rankText = (TextView) myRankContent.findViewById(R.id.tv_rank);
        rankHolder.rankText.setTextColor(getResources().getColor(R.color.color_ff8600));
        rankHolder.rankIcon = (ImageView) myRankContent.findViewById(R.id.iv_rank);
        rankHolder.nameText = (TextView) myRankContent.findViewById(R.id.tv_name);
        rankHolder.timeText = (TextView) myRankContent.findViewById(R.id.tv_time);
        rankHolder.scoreText = (TextView) myRankContent.findViewById(R.id.tv_score);

        footerLoading = new LoadingViewBottom(activity);
        // The footer spinner stays hidden until a further page is being fetched.
        footerLoading.dialogView.setVisibility(View.GONE);
        listView.addFooterView(footerLoading);
        adapter = new RankAdapter();
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AllRankScrollListener(this));
        // The header takes list position 0, so a position reported by the ListView is one more
        // than the matching adapter index.
        listView.addHeaderView(headView);
        loadRankData();
    }

    /**
     * The loading flag stops overlapping requests for the same page. No new load starts until
     * something sets loading back to false.
     */
    final void loadRankData() {
        if (!loading) {
            loading = true;
            repository.loadRanking(noticeId, page, rankType, new AllRankLoadListener(this));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                close();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the header rank row from myRank, or hides the whole row when myRank is null. Ranks 1
     * to 3 get a medal icon, and any other value, including 0 or negative, is shown as plain text.
     */
    final void refreshMyRank() {
        if (myRank == null) {
            myRankLayout.setVisibility(View.GONE);
        } else {
            myRankLayout.setVisibility(View.VISIBLE);
            rankHolder.nameText.setText(myRank.uname);
            rankHolder.avatar.loadImage(myRank.avatar, R.drawable.person_default);
            if (myRank.rank == 1) {
                rankHolder.rankText.setVisibility(View.GONE);
                rankHolder.rankIcon.setVisibility(View.VISIBLE);
                rankHolder.rankIcon.setImageResource(R.drawable.icon_no1);
            } else if (myRank.rank == 2) {
                rankHolder.rankText.setVisibility(View.GONE);
                rankHolder.rankIcon.setVisibility(View.VISIBLE);
                rankHolder.rankIcon.setImageResource(R.drawable.icon_no2);
            } else if (myRank.rank == 3) {
                rankHolder.rankText.setVisibility(View.GONE);
                rankHolder.rankIcon.setVisibility(View.VISIBLE);
                rankHolder.rankIcon.setImageResource(R.drawable.icon_no3);
            } else {
                rankHolder.rankText.setVisibility(View.VISIBLE);
                rankHolder.rankIcon.setVisibility(View.GONE);
                rankHolder.rankText.setText(myRank.rank + "");
            }
            // This follows the same type rule as the list rows, so the header and the rows always
            // show the same column.
            if (rankType == 0) {
                rankHolder.scoreText.setVisibility(View.VISIBLE);
                rankHolder.scoreText.setText(String.format(getString(R.string.add_score), myRank.totalPoint));
                rankHolder.timeText.setVisibility(View.GONE);
            } else {
                rankHolder.scoreText.setVisibility(View.GONE);
                rankHolder.timeText.setVisibility(View.VISIBLE);
                rankHolder.timeText.setText(myRank.timeText);
            }
        }
    }

    private final int msgLoadSuccess = 100;
    private final int msgLoadFailed = 101;
    Handler handler = new AllRankHandler(this);

    /**
     * items starts as an empty list, so getCount is 0 before the first setItems. setItems keeps
     * the list it is given rather than a copy, and passing null would make getCount throw.
     */
    class RankAdapter extends BaseAdapter {

        ArrayList<PubNoticeRank> items = new ArrayList<>();
        RankHolder holder;

        public void setItems(ArrayList<PubNoticeRank> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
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
            // Rows are recycled. Every visibility and text below is set on every bind, so a reused
            // row never keeps the previous row's medal or column.
            if (convertView == null) {
                holder = new RankHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.public_notice_activity_rank_item, null);
                holder.avatar = (ETNetworkImageView) convertView.findViewById(R.id.iv_avatar);
                holder.avatar.setDisplayMode(ETImageView.DisplayMode.CIRCLE);
                holder.rankText = (TextView) convertView.findViewById(R.id.tv_rank);
                holder.rankIcon = (ImageView) convertView.findViewById(R.id.iv_rank);
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
                holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
                holder.scoreText = (TextView) convertView.findViewById(R.id.tv_score);
                convertView.setTag(holder);
            } else {
                holder = (RankHolder) convertView.getTag();
            }
            PubNoticeRank item = (PubNoticeRank) getItem(position);
            holder.nameText.setText(item.uname);
            holder.avatar.loadImage(item.avatar, R.drawable.person_default);
            if (item.rank == 1) {
                holder.rankText.setVisibility(View.GONE);
                holder.rankIcon.setVisibility(View.VISIBLE);
                holder.rankIcon.setImageResource(R.drawable.icon_no1);
            } else if (item.rank == 2) {
                holder.rankText.setVisibility(View.GONE);
                holder.rankIcon.setVisibility(View.VISIBLE);
                holder.rankIcon.setImageResource(R.drawable.icon_no2);
            } else if (item.rank == 3) {
                holder.rankText.setVisibility(View.GONE);
                holder.rankIcon.setVisibility(View.VISIBLE);
                holder.rankIcon.setImageResource(R.drawable.icon_no3);
            } else {
                holder.rankText.setVisibility(View.VISIBLE);
                holder.rankIcon.setVisibility(View.GONE);
                holder.rankText.setText(item.rank + "");
            }
            if (rankType == 0) {
                holder.scoreText.setVisibility(View.VISIBLE);
                holder.scoreText.setText(String.format(activity.getString(R.string.add_score), item.totalPoint));
                holder.timeText.setVisibility(View.GONE);
            } else {
                holder.scoreText.setVisibility(View.GONE);
                holder.timeText.setVisibility(View.VISIBLE);
                holder.timeText.setText(item.timeText);
            }
            return convertView;
        }
    }

    /**
     * Cached child views for one row, used both by the list rows and by the header's own rank row.
     */
    class RankHolder {
        ETNetworkImageView avatar;
        TextView rankText;
        ImageView rankIcon;
        TextView nameText;
        TextView timeText;
        TextView scoreText;
    }
}
