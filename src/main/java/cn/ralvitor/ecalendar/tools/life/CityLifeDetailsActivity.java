package cn.ralvitor.ecalendar.tools.life;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.bean.Comment;
import cn.ralvitor.ecalendar.bean.FeedItem;
import cn.ralvitor.ecalendar.bean.ForecastDay;
import cn.ralvitor.ecalendar.bean.WeatherInfo;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.common.LoadingView;
import cn.ralvitor.ecalendar.common.LoadingViewBottom;
import cn.ralvitor.ecalendar.common.WeatherIconMapper;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar.manager.ImageCacheManager;
import cn.ralvitor.ecalendar.sync.SyncSettings;
import cn.ralvitor.ecalendar.tools.share.ShareDialog;
import cn.ralvitor.ecalendar2.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Detail screen for one city-life post. A list header carries the cover, weather and comment tabs.
 * A second copy of the tab row (the "N" views) lives in the activity layout outside the list, and
 * both copies are always updated together.
 */
public class CityLifeDetailsActivity extends EFragmentActivity implements View.OnClickListener {

    RelativeLayout titleLayout;
    private RelativeLayout flowLayout;
    private RelativeLayout publishTipLayout;
    private Button btnBack, btnShare;
    Button btnRefresh;
    private TextView tvSign;
    private TextView tvCity;
    ImageView ivBackTop;

    View headerView;
    ETNetworkImageView coverImage;// 封面图

    // 天气信息
    private WeatherInfo weatherBean;
    private ImageView ivWeather;
    private TextView tvWeather, tvTemp;

    private TextView tvNum, tvComments;
    private FrameLayout flNew, flHot;
    private TextView tvNew, tvHot;
    private ImageView ivNew, ivHot;
    RelativeLayout commentTitleLayout;
    private TextView tvNumN, tvCommentsN;
    private FrameLayout flNewN, flHotN;
    private TextView tvNewN, tvHotN;
    private ImageView ivNewN, ivHotN;
    RelativeLayout commentTitleLayoutN;

    View bottomShadow;

    private ShareDialog shareDialog;
    SyncSettings syncSettings;
    ECalendarPrefs prefs;
    Context context;
    ArrayList<Comment> comments = new ArrayList<Comment>();
    CommentAdapter commentAdapter;
    MyListView listView;
    Animation rotateAnim;
    LoadingViewBottom loadingBottom;
    LoadingView loadingView;
    TextView footerView;
    FeedItem lifePost;
    int currentPage;
    int totalPages;
    int statusBarHeight = 0;
    boolean loadingComments = false;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_life_detail);
        context = getApplicationContext();
        statusBarHeight = AppUtils.getStatusBarHeight(getApplicationContext());
        syncSettings = SyncSettings.getInstance(getApplicationContext());
        prefs = ECalendarPrefs.getInstance(getApplicationContext());

        // The post id arrives as the "tid" extra. The weather is an optional JSON string, and when
        // it is absent the weather row is left unbound.
        postId = getIntent().getStringExtra("tid");
        String weatherStr = getIntent().getStringExtra("weathersBean");
        if (weatherStr != null) {
            weatherBean = new WeatherInfo();
            weatherBean.parseJson(weatherStr);
        }

        // This call performs all view setup and ends by starting the detail load. It must run
        // after setContentView and after postId is read.
        initViews();
    }

    /**
     * Overwrites fields of the existing lifePost instead of creating a new one. When "user",
     * "cover" or "stats" is missing, those fields keep their earlier values. Any exception is only
     * printed, which can leave the post partly updated.
     */
    final void parseDetail(String data) {
        try {
            JSONObject obj = new JSONObject(data);
            if (lifePost == null)
                lifePost = new FeedItem();
            lifePost.type = obj.optString("type", "");
            lifePost.id = obj.optInt("id", 0);
            lifePost.content = obj.optString("content", "");
            lifePost.shareLink = obj.optString("share_link", "");
            lifePost.goOut = obj.optString("go_out", "");
            lifePost.city = obj.optString("city", "");
            lifePost.isFeedback = obj.optInt("is_feedback", 0);

            // attachment_address is itself a JSON string holding an "img" array. If it is empty or
            // has no images, imageUrls is left as it was.
            String pics = obj.optString("attachment_address", "");
            if (!TextUtils.isEmpty(pics)) {
                JSONObject imgs = new JSONObject(pics);
                JSONArray array = imgs.optJSONArray("img");
                if (array != null && array.length() > 0) {
                    final int len = array.length();
                    lifePost.imageUrls = new String[len];
                    for (int i = 0; i < len; i++) {
                        String imgUrl = array.getString(i);
                        lifePost.imageUrls[i] = imgUrl;
                        AppUtils.processImageUrl(imgUrl);
                    }
                }
            }

            // A missing create_time becomes 0 and formats as the epoch. The pattern has no year,
            // e.g. 03-05 14:07 in the device's default time zone.
            long timeMillis = obj.optLong("create_time", 0);
            lifePost.timeText = dateFormat.format(new Date(timeMillis));

            JSONObject oUser = obj.optJSONObject("user");
            if (oUser != null) {
                lifePost.uid = oUser.optString("uid", "");
                lifePost.avatar = oUser.optString("avatar", "");
                lifePost.nick = oUser.optString("nick", "");
                lifePost.lastUserNick = oUser.optString("last_user_nick", "");
                lifePost.lastUserAvatar = oUser.optString("last_user_avatar", "");
            }

            JSONObject oCover = obj.optJSONObject("cover");
            if (oCover != null) {
                lifePost.coverUrl = oCover.optString("url", "");
                lifePost.coverWidth = oCover.optInt("width", 0);
                lifePost.coverHeight = oCover.optInt("height", 0);
            }

            lifePost.isLike = obj.optInt("is_like", 0);
            lifePost.isUnlike = obj.optInt("is_unlike", 0);

            JSONObject oStats = obj.optJSONObject("stats");
            if (oStats != null) {
                lifePost.likeCount = oStats.optInt("like", 0);
                lifePost.unlikeCount = oStats.optInt("unlike", 0);
                lifePost.shareCount = oStats.optInt("share", 0);
                lifePost.commentCount = oStats.optInt("comments", 0);
            }

            lifePost.isMyPost = obj.optInt("is_my_post", 0);
            lifePost.sdkCount = 0;
            lifePost.extUrl = obj.optString("ext_url", "");

            lifePost.alertsArray = obj.optString("alerts_array", "");

            // type defaults to "", so equals never sees null. The summary is read only for RTEXT
            // posts; other types keep any previous summary.
            if (lifePost.type.equals("RTEXT")) {
                lifePost.summary = obj.optString("summary", "");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        titleLayout = (RelativeLayout) findViewById(R.id.rl_title);
        flowLayout = (RelativeLayout) findViewById(R.id.rl_flow);
        flowLayout.setOnClickListener(this);
        if (prefs.isShowLifeFlow()) {
            flowLayout.setVisibility(View.VISIBLE);
        } else {
            flowLayout.setVisibility(View.GONE);
        }
        publishTipLayout = (RelativeLayout) findViewById(R.id.rl_publish_tip);
        publishTipLayout.setOnClickListener(this);
        RelativeLayout rl1 = (RelativeLayout) findViewById(R.id.rl_1);
        // The title bar and rl_1 share one params object sized to the status bar plus 48dp. For
        // example, a 72px status bar at density 3 gives 72 + 144 = 216px, so content clears the
        // translucent status bar.
        if (isThemeAttrPending) {
            RelativeLayout.LayoutParams lyp1 = new RelativeLayout.LayoutParams(AppConstants.screenWidth,
                    statusBarHeight + AppUtils.dipToPx(context, 48.0F));
            titleLayout.setLayoutParams(lyp1);
            rl1.setLayoutParams(lyp1);
            publishTipLayout.setPadding(0, statusBarHeight, 0, 0);
        }
        setTheme(titleLayout);
        btnBack = (Button) findViewById(R.id.btn_back);
        btnShare = (Button) findViewById(R.id.btn_share);
        btnRefresh = (Button) findViewById(R.id.btn_refresh);
        rotateAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_cycle);
        LinearInterpolator lir = new LinearInterpolator();
        rotateAnim.setInterpolator(lir);
        // Infinite, linear rotation for the refresh button's spinning state.
        rotateAnim.setRepeatCount(Animation.INFINITE);

        btnBack.setOnClickListener(this);
        btnShare.setOnClickListener(this);

        tvSign = (TextView) findViewById(R.id.tv_sign);
        tvSign.setOnClickListener(this);
        tvCity = (TextView) findViewById(R.id.tv_city);

        loadingView = (LoadingView) findViewById(R.id.loadingView1);

        ivBackTop = (ImageView) findViewById(R.id.imageView_backTop);
        ivBackTop.setOnClickListener(this);

        listView = (MyListView) findViewById(R.id.my_listView);
        headerView = View.inflate(this, R.layout.city_life_header, null);
        coverImage = (ETNetworkImageView) headerView.findViewById(R.id.iv_cover);
        coverImage.setIsAnimationShow(true);
        // The cover is two thirds of the screen width, using integer division: 1080px wide gives
        // 720px high.
        RelativeLayout.LayoutParams coverParams = new RelativeLayout.LayoutParams(AppConstants.screenWidth,
                AppConstants.screenWidth * 2 / 3);
        coverImage.setLayoutParams(coverParams);

        ivWeather = (ImageView) headerView.findViewById(R.id.iv_weather);
        tvWeather = (TextView) headerView.findViewById(R.id.tv_weather);
        tvTemp = (TextView) headerView.findViewById(R.id.tv_temp);

        tvNum = (TextView) headerView.findViewById(R.id.tv_num);
        tvComments = (TextView) headerView.findViewById(R.id.tv_comments);
        flNew = (FrameLayout) headerView.findViewById(R.id.fl_new);
        flHot = (FrameLayout) headerView.findViewById(R.id.fl_hot);
        tvNew = (TextView) headerView.findViewById(R.id.tv_new);
        tvHot = (TextView) headerView.findViewById(R.id.tv_hot);
        ivNew = (ImageView) headerView.findViewById(R.id.iv_new);
        ivHot = (ImageView) headerView.findViewById(R.id.iv_hot);
        flNew.setOnClickListener(this);
        flHot.setOnClickListener(this);
        commentTitleLayout = (RelativeLayout) headerView.findViewById(R.id.rl_comment_title);

        // These are looked up on the activity, not on headerView. They are the second tab row, and
        // they receive the same click listener and colours as the header copy.
        commentTitleLayoutN = (RelativeLayout) findViewById(R.id.rl_comment_title_n);
        tvNumN = (TextView) findViewById(R.id.tv_num_n);
        tvCommentsN = (TextView) findViewById(R.id.tv_comments_n);
        flNewN = (FrameLayout) findViewById(R.id.fl_new_n);
        flHotN = (FrameLayout) findViewById(R.id.fl_hot_n);
        tvNewN = (TextView) findViewById(R.id.tv_new_n);
        tvHotN = (TextView) findViewById(R.id.tv_hot_n);
        ivNewN = (ImageView) findViewById(R.id.iv_new_n);
        ivHotN = (ImageView) findViewById(R.id.iv_hot_n);
        flNewN.setOnClickListener(this);
        flHotN.setOnClickListener(this);

        bottomShadow = headerView.findViewById(R.id.iv_bottom_shadow);
        // updateTabColors touches all eight indicator and text views, so it must run after every
        // one of them is assigned.
        updateTabColors();

        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setItemsCanFocus(false);
        listView.setVerticalFadingEdgeEnabled(false);
        listView.setScrollingCacheEnabled(false);
        // The header is added before setAdapter, which older ListView versions require.
        listView.addHeaderView(headerView);
        coverImage.getViewTreeObserver().addOnGlobalLayoutListener(new ParallaxLayoutListener(this));
        listView.setOnRefreshListener(new CityLifeRefreshListener(this));
        listView.setOnScrollListener(new CityLifeListScrollListener(this));
        listView.setOnItemClickListener(new CityLifeItemClickListener(this));

        loadingBottom = new LoadingViewBottom(context);
        loadingBottom.setBackground(R.drawable.blank);
        footerView = new TextView(this);
        footerView.setHeight(AppUtils.dipToPx(this, 30.0F));
        commentAdapter = new CommentAdapter(this);
        commentAdapter.setCallback(adapterListener);
        listView.setAdapter(commentAdapter);
        commentAdapter.notifyDataSetChanged();
        bindWeather();
        // Starts last so the views and the adapter exist when results arrive.
        loadDetail(postId);
    }

    private void bindWeather() {
        if (weatherBean != null) {
            // An unselected day (-1) falls back to the first forecast. An index past the forecast
            // list skips binding the weather entirely.
            int selectPos = weatherBean.getTodayWeatherIndex();
            if (selectPos == -1)
                selectPos = 0;

            if (selectPos < weatherBean.dayForecasts.size()) {
                ForecastDay fd = weatherBean.dayForecasts.get(selectPos);
                boolean day = AppUtils.isDaytime(fd);
                int weatherCode = day ? fd.dayIcon : fd.nightIcon;

                ivWeather.setImageResource(WeatherIconMapper.altIconResIds[WeatherIconMapper.indexByCode(weatherCode, AppUtils.getDayNightFlag(fd))]);
                tvWeather.setText(day ? fd.dayType : fd.nightType);
                tvCity.setText(weatherBean.city);
                // Low comes first, e.g. "12/20℃".
                tvTemp.setText(fd.low + "/" + fd.high + "℃");
            }
        }
    }

    String postId;
    boolean isLoading = false;
    /** First visible row and one past the last visible row, header rows counted; kept by CityLifeListScrollListener. */
    int firstVisible;
    int lastVisible;

    private void loadDetail(String postId) {
        new PostDetailsThread(this, postId).start();
    }

    /**
     * Every call in this class passes 1 as the type.
     */
    final void loadComments(Context context, String postId, int type) {
        new CityLifeDetailsLoadThread(this, context, postId, type).start();
    }

    final void showStats() {
        // 显示帖子相关的统计信息
        tvComments.setVisibility(View.VISIBLE);
        // Reads lifePost without a null check, so callers need a parsed post.
        tvNum.setText(AppUtils.formatCount(lifePost.commentCount));

        tvCommentsN.setVisibility(View.VISIBLE);
        tvNumN.setText(AppUtils.formatCount(lifePost.commentCount));
    }

    @Override
    public void onClick(View v) {
        if (v == tvSign) {
            Intent editIntent = new Intent(getApplicationContext(), LifePublishActivity.class);
            editIntent.putExtra("flag", 2);
            editIntent.putExtra("post_id", postId);
            if (lifePost != null && !TextUtils.isEmpty(lifePost.shareLink)) {
                editIntent.putExtra("share_link", lifePost.shareLink);
            }
            // Request code 1000 is matched in onActivityResult to refresh the count and comments.
            startActivityForResult(editIntent, 1000);
        } else if (v == btnBack) {
            close();
        } else if (v == btnShare && lifePost != null) {
            shareDialog = new ShareDialog(this);

            String shareIcoPath = "";
            int w = AppConstants.screenWidth;

            String imgPath = "";
            // The first attached image is preferred over the cover. The share icon is the cached
            // copy at screen width, and it stays empty when neither exists.
            if (lifePost.imageUrls != null && lifePost.imageUrls.length > 0) {
                imgPath = lifePost.imageUrls[0];
                shareIcoPath = ImageCacheManager.getInstance(context).getCachedImagePath(lifePost.imageUrls[0], w);
            } else if (!TextUtils.isEmpty(lifePost.coverUrl)) {
                imgPath = lifePost.coverUrl;
                shareIcoPath = ImageCacheManager.getInstance(context).getCachedImagePath(lifePost.coverUrl, w);
            }

            shareDialog.setShareInfo(getString(R.string.app_name3), "",
                    shareIcoPath, lifePost.shareLink);
            if (!TextUtils.isEmpty(imgPath)) {
                // shareData is static and shared. When there is no image, it is not overwritten
                // here.
                ShareDialog.shareData.setImageUrl(imgPath);
            }
            shareDialog.setSkipRequest();
            shareDialog.show();
        } else if (v == ivBackTop) {
            // Back-to-top is ignored while a load is running.
            if (!isLoading) {
                if (AppConstants.displayMode >= 21) {
                    listView.setSelectionFromTop(0, 0);
                } else {
                    listView.setSelection(0);
                }

                ivBackTop.setVisibility(View.GONE);
            }
        } else if (v == flNew || v == flNewN) {
            // Reloads only when the tab actually changes, always starting again from page 1. Both
            // tab rows share this path.
            if (tabMode != tabNew) {
                tabMode = tabNew;
                updateTabColors();
                loadComments(context, postId, 1);
            }
        } else if (v == flHot || v == flHotN) {
            if (tabMode != tabHot) {
                tabMode = tabHot;
                updateTabColors();
                loadComments(context, postId, 1);
            }
        } else if (v == publishTipLayout || v == flowLayout) {
            flowLayout.setVisibility(View.GONE);
            prefs.setShowLifeFlow(false);
        }
    }

    private final int tabNew = 1;
    private final int tabHot = 3;
    private final int tabFourth = 4;
    private final int tabSeventh = 7;

    /**
     * All indicators are recoloured first, then the active tab is highlighted in both rows. A
     * tabMode other than tabNew or tabHot leaves the text colours and visibility unchanged.
     */
    private void updateTabColors() {
        ivNew.setBackgroundColor(AppConstants.themeColorSecondary);
        ivHot.setBackgroundColor(AppConstants.themeColorSecondary);
        ivNewN.setBackgroundColor(AppConstants.themeColorSecondary);
        ivHotN.setBackgroundColor(AppConstants.themeColorSecondary);

        if (tabMode == tabNew) {
            tvNew.setTextColor(AppConstants.themeColorPrimary);
            tvHot.setTextColor(getResources().getColor(R.color.black_50));
            ivNew.setVisibility(View.VISIBLE);
            ivHot.setVisibility(View.INVISIBLE);
            tvNewN.setTextColor(AppConstants.themeColorPrimary);
            tvHotN.setTextColor(getResources().getColor(R.color.black_50));
            ivNewN.setVisibility(View.VISIBLE);
            ivHotN.setVisibility(View.INVISIBLE);
        } else if (tabMode == tabHot) {
            tvNew.setTextColor(getResources().getColor(R.color.black_50));
            tvHot.setTextColor(AppConstants.themeColorPrimary);
            ivHot.setVisibility(View.VISIBLE);
            ivNew.setVisibility(View.INVISIBLE);
            tvNewN.setTextColor(getResources().getColor(R.color.black_50));
            tvHotN.setTextColor(AppConstants.themeColorPrimary);
            ivHotN.setVisibility(View.VISIBLE);
            ivNewN.setVisibility(View.INVISIBLE);
        }
    }

    boolean showFlowFlag = true;
    int pageCountX = 0;
    int pageCountY = 0;

    /**
     * Starts on tabNew (1).
     */
    int tabMode = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1000) {
                // The local count is bumped so the header shows the new comment before the reload
                // returns.
                if (lifePost != null) {
                    lifePost.commentCount++;
                    showStats();
                }
                loadComments(this, postId, 1);
            }
        }
    }

    CommentAdapter.AdapterCallback adapterListener = new CityLifeDeleteListener(this);

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // Back first dismisses the life-flow overlay and saves the preference, so the overlay does
        // not return. That press is consumed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (flowLayout.getVisibility() == View.VISIBLE) {
                flowLayout.setVisibility(View.GONE);
                prefs.setShowLifeFlow(false);
                ret = true;
            }
        }
        // Short-circuit: super.onKeyDown is skipped when the overlay consumed the key.
        ret = ret || super.onKeyDown(keyCode, event);
        return ret;
    }

    Handler handler = new CityLifeHandler(this);

}
