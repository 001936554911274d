package cn.ralvitor.ecalendar.tools.life;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralvitor.ecalendar.bean.ConfigBean;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.common.LoadingView;
import cn.ralvitor.ecalendar.common.LoadingViewBottom;
import cn.ralvitor.ecalendar.common.customviews.ETListView;
import cn.ralvitor.ecalendar.common.device.DeviceInfo;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.NetworkUtils;
import cn.ralvitor.ecalendar.model.ThreadDeletedEvent;
import cn.ralvitor.ecalendar.sync.SyncSettings;
import cn.ralvitor.ecalendar.tools.life.bean.LifePost;
import cn.ralvitor.ecalendar.tools.life.topic.TopicDetailAdapter;
import cn.ralvitor.ecalendar2.R;
import cn.psea.sdk.PeacockManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One tab of the life list. It loads pages, hosts the header banner and the back-to-top button,
 * and applies ThreadDeletedEvent updates to loaded posts.
 */
public class LifeTabPage {
	protected PeacockManager peacockManager;
	private final int modeOne = 1;
	private final int modeTwo = 2;
	private final int modeThree = 3;
	private final int modeFour = 4;
	private final int modeFive = 5;
	private final int modeSix = 6;
	private final int modeSeven = 7;
	private final int modeEight = 8;

	Activity activity;
	AppSettings dataManager;
	SyncSettings syncManager;
	Handler handler;
	private View pageView;
	TopicDetailAdapter topic;
	ETListView listView;
	LinearLayout noDataLayout;
	LoadingView loadingView;
	LoadingViewBottom bottomLoading;
	ImageView backTopButton;
	LifeFragment.PageRefreshListener pagerListener;
	private ViewPager pager;
	LifeHeadBanner headerBanner;

	/**
	 * listType 1 and unknown types keep the empty key. Type 3 appends the tab index so each such
	 * tab gets its own key.
	 */
	String cacheKey = "";
	int listType = 0; // 0:热点 , 2:附近

	int tabIndex;

	int page;
	int totalPages;

	ArrayList<Object> items = new ArrayList<Object>();

	boolean loading = false;
	long lastRequestTime = 0;
	private float itemWidth = 0;

	private float itemHeight = 0;

	int firstVisible = 0;

	int lastVisible = 0;

	String deviceId = "";

	String channelId = "";
	private boolean started = false;
	/**
	 * When start is false, the first load waits for onShow.
	 */
	public LifeTabPage(Activity activity, int listType, ViewPager pager, LifeFragment.PageRefreshListener pagerListener, int index, boolean start) {
		handler = new LifeHandler(this);
		this.activity = activity;
		this.tabIndex = index;
		this.listType = listType;
		switch(this.listType){
		case 0:
			cacheKey = "shequ_hot_list";
			break;
		case 1:
			break;
		case 2:
			cacheKey = "shequ_nearby_list";
			break;
		case 3:
			cacheKey = "shequ_more_list"+index;
			break;
		default:
			break;
		}
		this.pager = pager;
		this.pagerListener = pagerListener;
		pageView = activity.getLayoutInflater().inflate(
				R.layout.life_fragment_view1, null);
		dataManager = AppSettings.getInstance(activity);
		syncManager = SyncSettings.getInstance(activity);
		// Three columns sharing 28 dp of spacing. For example, 1080 px wide at 3x density gives
		// (1080 - 84) / 3 = 332 px.
		itemWidth = (AppConstants.screenWidth - AppUtils.dipToPx(activity, 28.0F)) / 3;
		itemHeight = itemWidth;
		peacockManager = PeacockManager.getInstance(activity.getApplicationContext(),
				AppConstants.exitPageDir);
		try {
			// A failure here is ignored and both ids keep "". A null device id becomes the text
			// "null" through the concatenation.
			deviceId = "" + AppSettings.getInstance(activity).getDeviceId2();
			channelId = DeviceInfo.getChannel(activity);
		} catch (Exception e) {

		}
		// Paired with the call in unregisterEvents.
		de.greenrobot.event.EventBus.getDefault().register(this);
		initViews();
		if (start) {
			started = true;
			loadPage(1, false);
		}
	}

	public View getView() {
		return pageView;
	}
	
	/**
	 * The started flag makes the first page request happen only once, whether triggered by the
	 * constructor or by onShow.
	 */
	private void loadFirstPage(){
		if (!started){
			started = true;
			loadPage(1, false);
		}
	}
	private void initViews() {
		listView = (ETListView) pageView.findViewById(R.id.listView1);
		noDataLayout = (LinearLayout) pageView.findViewById(R.id.ll_nodata);
		loadingView = (LoadingView) pageView.findViewById(R.id.loadingView1);
		backTopButton = (ImageView) pageView
				.findViewById(R.id.imageView_backTop);
		backTopButton.setOnClickListener(clickListener);
		listView.setOnItemClickListener(itemClickListener);
		bottomLoading = new LoadingViewBottom(activity);
		bottomLoading.dialogView.setVisibility(View.GONE);
		bottomLoading.setOnClickListener(clickListener);
		listView.setOnScrollListener(new ListScrollListener(this));
		// Software layering is used on API levels 11 to 17 only.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			listView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		// A 1 px header row. Because of it, adapter positions are offset, which
		// ListItemClickListener corrects for.
		TextView tView = new TextView(activity);
		tView.setHeight(1);
		listView.addHeaderView(tView);
		headerBanner = new LifeHeadBanner(activity, peacockManager);
		headerBanner.attachToList(pager, listView);
	}

	public ListView getListView() {
		return listView;
	}

	public void refresh() {
		loadPage(1, true);
	}

	/**
	 * Offline, the handler gets what=3, arg1=-1 instead of a load thread.
	 */
	final void loadPage(final int pageIndex, final boolean append) {
		if (!NetworkUtils.isNetworkAvailable(activity.getApplicationContext())) {
			Message msg = handler.obtainMessage();
			msg.what = 3;
			msg.arg1 = -1;
			handler.sendMessage(msg);
		} else {
			new LifeDataLoadThread(this, append, pageIndex).start();
		}
	}

	/**
	 * page and total default to 1 and are stored even when status isn't 1000, which stops further
	 * paging. Only status 1000 yields items. GUANGDIANTONG entries and posts that
	 * LifePost.fromJson can't build are left out of the result. On error the items parsed so far
	 * are returned.
	 */
	final ArrayList<Object> parseList(String response) {
		ArrayList<Object> tempList = new ArrayList<Object>();
		try {
			JSONObject jsonObject = new JSONObject(response);
			page = jsonObject.optInt("page", 1);
			totalPages = jsonObject.optInt("total", 1);
			int status = jsonObject.optInt("status");
			if (status == 1000) {
				JSONArray array = jsonObject.optJSONArray("data");
				if (array != null) {
					SimpleDateFormat sDateFormat = new SimpleDateFormat("MM-dd HH:mm");
					int len = array != null ? array.length() : 0;
					for (int i = 0; i < len; i++) {
						JSONObject obj = array.getJSONObject(i);
						ConfigBean configBean = new ConfigBean();
						String type = obj.optString("type", "");
						// The first sdk_type element goes to subtitle and the rest are joined with
						// commas. For example, ["a","b","c"] gives subtitle "a" and url "b,c".
						if(obj.has("sdk_type")){
							configBean.url = "";
							JSONArray array2 = obj.optJSONArray("sdk_type");
							if(array2 != null){
								for(int j =0;j<array2.length();j++){
									if(j == 0){
										configBean.subtitle = array2.optString(j,"");
									}else{
										configBean.url = configBean.url+  array2.optString(j,"");
										if(j != array2.length() - 1){
											configBean.url = configBean.url+ ",";
										}
									}
								}
							}
						}
						if(type.equals("GUANGDIANTONG")){
							configBean.type = obj.optInt("id", 0);
							configBean.title = obj.optString("callbackData", "");
						}else{
							configBean.lifeExtra = LifePost.fromJson(obj);
							if (configBean.lifeExtra != null) {
								if (configBean.lifeExtra == null) {
									tempList.add(configBean);
								} else {
									tempList.add(configBean.lifeExtra);
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tempList;
	}

	private AdapterView.OnItemClickListener itemClickListener = new ListItemClickListener(this);

	private View.OnClickListener clickListener = new BackTopClickListener(this);

	/**
	 * Action 1 copies counters and flags onto the matching post, and action 2 removes it. Only the
	 * first match is handled. Message 4 is sent only when something changed, and events without a
	 * positive threadId are ignored.
	 */
	public void onEvent(ThreadDeletedEvent event) {
		if (event != null && event.threadId > 0) {
			switch (event.type) {
			case 1:
				int size =items.size();
				for (int i = 0; i <size; i++) {
					Object item = items.get(i);
					if (item instanceof LifePost) {
						LifePost post = (LifePost) item;
						if (post != null && post.id == event.threadId) {
							post.isLiked = event.isLiked;
							post.isUnliked = event.isUnliked;
							post.likeCount = event.likeCount;
							post.unlikeCount = event.unlikeCount;
							post.commentCount = event.commentCount;
							post.collectNum = event.collectNum;
							post.isCollect = event.isCollect;
							handler.sendEmptyMessage(4);
							break;
						}
					}
				}
				break;
			case 2:
				for (int i = 0, isize = items.size(); i < isize; i++) {
					Object item = items.get(i);
					if (item instanceof LifePost) {
						LifePost post = (LifePost) item;
						if (post.id == event.threadId) {
							// The break right after removal keeps the loop from reading past the
							// shrunken list.
							items.remove(i);
							handler.sendEmptyMessage(4);
							break;
						}
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Triggers the deferred first load, then resumes banner auto-play.
	 */
	public void onShow() {
		loadFirstPage();
		if(headerBanner != null){
			headerBanner.startBanner();
		}
	}

	public void onPause() {
		if(headerBanner != null){
			headerBanner.stopBanner();
		}
		if(peacockManager != null){
			peacockManager.onPause();
		}
	}

	public void unregisterEvents() {
		de.greenrobot.event.EventBus.getDefault().unregister(this);
	}

	/**
	 * 调整ListView布局
	 */
	public void trackAdExposure() {
		// Same top-height computation as LifeHeadBanner.trackAdExposure, applied to the list.
		try {
			int topHeight = AppUtils.getStatusBarHeight(activity)
					+ AppUtils.getStatusBarHeight(activity) + AppUtils.dipToPx(activity, 48.0F);
			int height = AppConstants.screenHeight;
			AdExposureUtil.trackExposure(listView, topHeight, height);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
