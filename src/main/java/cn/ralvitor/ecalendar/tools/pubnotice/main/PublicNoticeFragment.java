package cn.ralvitor.ecalendar.tools.pubnotice.main;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.LoadingView;
import cn.ralvitor.ecalendar.common.StatisticsUtils;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar.sync.SyncSettings;
import cn.ralvitor.ecalendar.sync.account.AccountChecker;
import cn.ralvitor.ecalendar.tools.life.AdExposureUtil;
import cn.ralvitor.ecalendar.tools.life.ETADLayout;
import cn.ralvitor.ecalendar.tools.pubnotice.model.NoticeList;
import cn.ralvitor.ecalendar.tools.pubnotice.model.PubNotice;
import cn.ralvitor.ecalendar2.R;
import cn.ralvitor.eloader.image.ETImageView;

import java.util.ArrayList;

/**
 * The user's notices: subscribed ones, a separator row, then custom ones. Without an account only
 * locally stored notices are listed, with a login prompt.
 */
public class PublicNoticeFragment extends BaseNoticeFragment {
    boolean hasLoaded = false;
    ArrayList<PubNotice> subscribedList = new ArrayList();
    /**
     * PublicNoticeHandler and NoticeLoadedListener switch on the same literal codes, so keep these
     * values in step with them.
     */
    private final int MSG_LOAD_SUCCESS = 100;
    private final int MSG_LOAD_FAILED = 101;
    private final int MSG_NO_DATA = 102;
    private final int MSG_ITEM_REMOVED = 104;
    private final int MSG_LOGIN_SHOW = 105;
    private final int MSG_LOGIN_HIDE = 106;
    Handler handler;
    private View rootView;
    ListView listView;
    LoadingView loadingView;
    RelativeLayout emptyLayout;
    TextView emptyText;
    NoticeList noticeList = new NoticeList();
    boolean loading = false;
    NoticeAdapter adapter;
    /**
     * Set by markStale while the page is hidden and used up by the next show, which reloads once.
     */
    private boolean needRefresh = false;
    LinearLayout loginLayout;
    private TextView loginText;
    private RelativeLayout loginRelativeLayout;
    private ImageView bottomLine;

    /**
     * Rows are subscribed[0..n-1], the separator at n, then custom from n+1. E.g. 2 subscribed and
     * 3 custom give a count of 6; row 2 is the separator and row 4 is custom[1].
     */
    class NoticeAdapter extends BaseAdapter {
        final PublicNoticeFragment fragment = PublicNoticeFragment.this;
        ViewHolder holder;
        NoticeList data = new NoticeList();
        private View.OnClickListener detailClickListener = new PublicNoticeItemClickListener(this);
        private View.OnClickListener subscribeClickListener = new NoticeSubscribeClickListener(this);

        public void setData(NoticeList data) {
            this.data = data;
        }

        // one extra row separates the subscribed notices from the custom ones
        @Override
        public int getCount() {
            return this.data.subscribed.size() + this.data.custom.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // Never called with position == subscribed.size(): that is the separator row, and it
            // would index past the subscribed list.
            int subCount = this.data.subscribed.size();
            if (position > subCount) {
                return this.data.custom.get((position - subCount) - 1);
            }
            return this.data.subscribed.get(position);
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        @Override
        public int getViewTypeCount() {
            // Must match getItemViewType, so separator and notice rows are never recycled into
            // each other.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return position == this.data.subscribed.size() ? 1 : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            int subCount = this.data.subscribed.size();
            View view;
            if (position == subCount) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(PublicNoticeFragment.this.activity).inflate(R.layout.adapter_public_notice_done, null);
                }
                // With no custom notices the separator is hidden (8, GONE) but still takes up its
                // position.
                convertView.setVisibility(this.data.custom.size() == 0 ? 8 : 0);
                view = convertView;
            } else {
                if (convertView == null) {
                    this.holder = new ViewHolder();
                    convertView = LayoutInflater.from(PublicNoticeFragment.this.activity).inflate(R.layout.fragment_recommend_item, null);
                    this.holder.adLayout = (ETADLayout) convertView.findViewById(R.id.et_layout);
                    this.holder.headLine = (ImageView) convertView.findViewById(R.id.iv_head_line);
                    this.holder.rootLayout = (LinearLayout) convertView.findViewById(R.id.ll_root);
                    this.holder.image = (ETNetworkImageView) convertView.findViewById(R.id.iv_image);
                    this.holder.image.setDisplayMode(ETImageView.DisplayMode.ROUNDED);
                    this.holder.image.setImageRoundedPixel(8);
                    this.holder.titleText = (TextView) convertView.findViewById(R.id.tv_notice_title);
                    this.holder.subtitleText = (TextView) convertView.findViewById(R.id.tv_subtitle);
                    this.holder.addLayout = (RelativeLayout) convertView.findViewById(R.id.rl_add);
                    this.holder.addText = (TextView) convertView.findViewById(R.id.tv_add);
                    this.holder.subscribeText = (TextView) convertView.findViewById(R.id.tv_subscription);
                    this.holder.bottomLine = (ImageView) convertView.findViewById(R.id.iv_bottom_line);
                    convertView.setTag(this.holder);
                } else {
                    this.holder = (ViewHolder) convertView.getTag();
                }
                // Only the first row gets the 6dp top margin. Recycled views must be reset to 0 or
                // they keep it.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.holder.headLine.getLayoutParams();
                if (position == 0) {
                    params.topMargin = AppUtils.dip2px(PublicNoticeFragment.this.activity, 6.0f);
                } else {
                    params.topMargin = 0;
                }
                PubNotice item = (PubNotice) getItem(position);
                this.holder.image.loadImage(item.imageUrl, -1);
                this.holder.titleText.setText(item.title);
                // Logged-in users see actText; everyone else sees the description.
                if (AccountChecker.isLoggedIn(PublicNoticeFragment.this.activity)) {
                    this.holder.subtitleText.setText(item.actText);
                } else {
                    this.holder.subtitleText.setText(item.desc);
                }
                // Custom rows offer delete and subscribed rows offer cancel; the click listener
                // uses the same position test.
                this.holder.addText.setText(position > subCount ? PublicNoticeFragment.this.activity.getString(R.string.delete) : PublicNoticeFragment.this.activity.getString(R.string.btn_cancel));
                // The adapter position is stored as a tag so the shared listeners can find the
                // row.
                this.holder.rootLayout.setTag(Integer.valueOf(position));
                this.holder.rootLayout.setOnClickListener(this.detailClickListener);
                this.holder.addLayout.setTag(Integer.valueOf(position));
                this.holder.addLayout.setOnClickListener(this.subscribeClickListener);
                this.holder.subscribeText.setText(item.ptcpCount + PublicNoticeFragment.this.activity.getString(R.string.how_many_people_subscribe));
                // The line shows only under the last subscribed row (subCount - 1), just above the
                // separator; 0 and 8 are VISIBLE and GONE.
                this.holder.bottomLine.setVisibility(position == subCount + -1 ? 0 : 8);
                // Subscribed rows use "-5.1." plus a 1-based index; custom rows use "-5.2." plus
                // their index after the separator. With 2 subscribed, row 0 gives -5.1.1 and row 3
                // gives -5.2.1. PublicNoticeItemClickListener builds the same string.
                String pos = position > subCount ? "-5.2." + (position - subCount) : "-5.1." + (position + 1);
                this.holder.adLayout.setAdInfo((int) item.id, 24, 0);
                this.holder.adLayout.setExtraInfo(item.contentModel + "", pos, "");
                view = convertView;
            }
            return view;
        }

        class ViewHolder {
            ETADLayout adLayout;
            LinearLayout rootLayout;
            ETNetworkImageView image;
            TextView titleText;
            TextView subtitleText;
            RelativeLayout addLayout;
            TextView addText;
            TextView subscribeText;
            ImageView headLine;
            ImageView bottomLine;
        }
    }

    public PublicNoticeFragment(Activity context) {
        super(context);
        // The handler must exist before initView, which ends in loadData and posts to it.
        handler = new PublicNoticeHandler(this);
        initView();
    }

    public void refresh() {
        loadData();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // A reload deferred by markStale runs once, when the page becomes visible.
        if (visible && this.needRefresh) {
            this.needRefresh = false;
            loadData();
        }
        if (visible) {
            StatisticsUtils.trackEvent("page_view", -5, 24, 0, "", "");
            // Exposure is measured again 500 ms after showing, but only once a non-empty list has
            // been loaded.
            if (this.hasLoaded) {
                this.handler.postDelayed(new AdExposureTask(this), 500);
            }
        }
    }

    private void initView() {
        int red = Color.red(AppConstants.themeColorSecondary);
        int blue = Color.blue(AppConstants.themeColorSecondary);
        int green = Color.green(AppConstants.themeColorSecondary);
        this.rootView = LayoutInflater.from(this.activity).inflate(R.layout.fragment_notice_mine, null);
        this.listView = (ListView) this.rootView.findViewById(R.id.listView);
        this.loadingView = (LoadingView) this.rootView.findViewById(R.id.loadingView);
        this.emptyLayout = (RelativeLayout) this.rootView.findViewById(R.id.rl_empty);
        this.emptyText = (TextView) this.rootView.findViewById(R.id.tv_empty);
        this.loginLayout = (LinearLayout) this.rootView.findViewById(R.id.ll_login);
        this.loginRelativeLayout = (RelativeLayout) this.rootView.findViewById(R.id.rl_login);
        this.bottomLine = (ImageView) this.rootView.findViewById(R.id.iv_bottom_line);
        this.loginText = (TextView) this.rootView.findViewById(R.id.tv_login);
        // Secondary theme colour at alpha 128 (about half) for the line and 26 (about 10%) for the
        // login bar.
        this.bottomLine.setBackgroundColor(Color.argb(128, red, green, blue));
        this.loginRelativeLayout.setBackgroundColor(Color.argb(26, red, green, blue));
        AppUtils.applyTextSize(this.loginText, 25);
        this.loginText.setOnClickListener(new LoginClickListener(this));
        TextView headTextView = new TextView(this.activity);
        // A 1px header, so ListView positions run one ahead of adapter positions; row listeners
        // read the adapter position from the view tag.
        headTextView.setHeight(1);
        this.listView.addHeaderView(headTextView);
        this.listView.setOnScrollListener(new AdExposureScrollListener(this));
        this.adapter = new NoticeAdapter();
        this.listView.setAdapter(this.adapter);
        loadData();
    }

    /**
     * Only flags a reload while hidden. A visible page is not reloaded here; refreshIfVisible
     * covers that case.
     */
    public void markStale() {
        if (!this.visible) {
            this.needRefresh = true;
        }
    }

    public void refreshIfVisible() {
        if (this.visible) {
            loadData();
        }
    }

    private void loadData() {
        // without an account only the locally stored subscriptions are shown
        if (TextUtils.isEmpty(SyncSettings.getInstance(this.activity).getSynAccount())) {
            loadLocalData();
            // No local subscriptions: hide the login prompt and show the no-data state.
            if (this.subscribedList == null || this.subscribedList.size() <= 0) {
                this.handler.sendEmptyMessage(MSG_LOGIN_HIDE);
                this.handler.sendEmptyMessage(MSG_NO_DATA);
                return;
            }
            NoticeList noticeList = new NoticeList();
            noticeList.subscribed = this.subscribedList;
            // Local subscriptions are shown together with the login prompt.
            this.handler.obtainMessage(MSG_LOAD_SUCCESS, noticeList).sendToTarget();
            this.handler.sendEmptyMessage(MSG_LOGIN_SHOW);
            return;
        }
        this.handler.sendEmptyMessage(MSG_LOGIN_HIDE);
        // Guards against overlapping requests; NoticeLoadedListener clears the flag on every
        // result.
        if (!this.loading) {
            this.loading = true;
            this.noticeManager.loadNoticeSummaries(new NoticeLoadedListener(this));
        }
    }

    /**
     * Rebuilds subscribedList from the database. The fixed column indexes must match the query's
     * column order, and the cursor is closed even when it has no rows.
     */
    final void loadLocalData() {
        this.subscribedList.clear();
        Cursor localCursor = CalendarDbManager.getInstance(this.activity).queryPublicNoticesPending();
        if (localCursor != null && localCursor.getCount() > 0) {
            // The count check guarantees at least one row, so the do-while reads the first row
            // before moving on.
            localCursor.moveToFirst();
            do {
                PubNotice note = new PubNotice();
                note.id = localCursor.getLong(1);
                note.title = localCursor.getString(2);
                note.imageUrl = localCursor.getString(3);
                note.desc = localCursor.getString(4);
                note.ptcpCount = localCursor.getInt(5);
                note.countDesc = localCursor.getString(6);
                note.state = localCursor.getInt(7);
                note.type = localCursor.getInt(9);
                note.times = localCursor.getInt(29);
                note.actText = localCursor.getString(26);
                this.subscribedList.add(note);
            } while (localCursor.moveToNext());
        }
        if (localCursor != null) {
            localCursor.close();
        }
    }

    public View getRootView() {
        return this.rootView;
    }

    public ListView getListView() {
        return this.listView;
    }

    final void trackAdExposure() {
        // Top offset is status bar + 48dp + 37dp; e.g. a 24px status bar at 3x density gives 24 +
        // 144 + 111 = 279px. Exposure is measured between this offset and screenHeight.
        int padding = ((AppUtils.getStatusBarHeight(this.activity) + AppUtils.dip2px(this.activity, 48.0f)) + AppUtils.dip2px(this.activity, 37.0f)) + 0;
        AdExposureUtil.trackExposure(this.listView, padding, AppConstants.screenHeight);
    }
}
