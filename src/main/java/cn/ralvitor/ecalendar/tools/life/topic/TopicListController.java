package cn.ralvitor.ecalendar.tools.life.topic;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.LoadingView;
import cn.ralvitor.ecalendar.common.LoadingViewBottom;
import cn.ralvitor.ecalendar.common.StatisticsUtils;
import cn.ralvitor.ecalendar.common.customviews.ETListView;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.NetworkUtils;
import cn.ralvitor.ecalendar.model.SizeInfo;
import cn.ralvitor.ecalendar.model.ThreadDeletedEvent;
import cn.ralvitor.ecalendar.remind.LoadCallback;
import cn.ralvitor.ecalendar.tools.life.AdExposureUtil;
import cn.ralvitor.ecalendar.tools.life.LifeFragment;
import cn.ralvitor.ecalendar.tools.life.topic.bean.TopicInfo;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;

public class TopicListController implements View.OnClickListener {
	private View rootView;
	private LoadingView loadingView;
	private LinearLayout noDataLayout;
	ETListView listView;
	ImageView backTopButton;
	private TopicListAdapter topicAdapter;
	private TopicBannerHeader topicHeader;
	TopicApi topicLoader;
	Activity activity;
	private boolean dataLoaded = false;
	boolean loading = false;// 控制加载中
	private final int modeNormal = 1, modeRefresh = 1, modeLoadMore = 2, modeError = 3;
	TopicListHandler uiHandler = new TopicListHandler();
	int currentPage;
	int pageCount;
	private LoadingViewBottom bottomLoading;
	ArrayList<TopicInfo> topicList, topTopicList;
	LifeFragment.PageRefreshListener tabListener; // 为了重新显示当前列表页面
	int firstVisibleItem = 0;
	int lastVisibleItem = 0;
	private ViewPager viewPager;
	LoadCallback loadCallback = new TopicListCallback(this);

	private boolean needRefreshAdapter = false, needRefreshHeader = false;

	public static String topicListType = "shequ_topic_list";

	public TopicListController(Activity act, ViewPager pager, LifeFragment.PageRefreshListener listener, boolean loadAtOnce) {
		this.activity = act;
		this.viewPager = pager;
		this.tabListener = listener;
		rootView = activity.getLayoutInflater().inflate(R.layout.life_fragment_view1, null);
		// onDestroy makes the matching call on this same instance.
		de.greenrobot.event.EventBus.getDefault().register(this);
		initViews();
		if (loadAtOnce) {
			dataLoaded = true;
			currentPage = 1;
			loadPage(currentPage, false);
		}
	}

	public View getRootView() {
		return rootView;
	}


	/**
	 * Left empty, so this event changes nothing in the topic list.
	 */
	public void onEvent(ThreadDeletedEvent event){

	}

	/**
	 * The SizeInfo fields are reused here: width carries a topic id and height carries its new
	 * join count. A width of -1 or a height of 0 is ignored.
	 */
	public void onEvent(SizeInfo info) {
		if (info == null || info.width == -1 || info.height == 0) {
			return;
		}
		boolean updated = false;
		// Pinned topics are searched first. A match there marks only the banner header for
		// refresh, and the main list is then not searched.
		if (topTopicList != null && topTopicList.size() > 0) {
			for (TopicInfo thread : topTopicList) {
				if (thread.id == info.width) {
					thread.joinCount = info.height;
					needRefreshHeader = true;
					updated = true;
					break;
				}
			}
		}
		if (!updated && topicList != null && topicList.size() > 0) {
			for (TopicInfo thread : topicList) {
				if (thread.id == info.width) {
					thread.joinCount = info.height;
					needRefreshAdapter = true;
					break;
				}
			}
		}
	}

	/**
	 * Loads only once. The constructor sets dataLoaded when loadAtOnce is true, so a later
	 * onResume does not fetch page 1 again.
	 */
	private void loadFirstPage() {
		if (!dataLoaded) {
			dataLoaded = true;
			currentPage = 1;
			loadPage(currentPage, false);
		}
	}

	private void initViews() {
		listView = (ETListView) rootView.findViewById(R.id.listView1);
		noDataLayout = (LinearLayout) rootView.findViewById(R.id.ll_nodata);
		loadingView = (LoadingView) rootView.findViewById(R.id.loadingView1);
		backTopButton = (ImageView) rootView.findViewById(R.id.imageView_backTop);
		backTopButton.setOnClickListener(this);
		listView.setOnItemClickListener(new TopicItemClickListener(this));
		bottomLoading = new LoadingViewBottom(activity);
		bottomLoading.dialogView.setVisibility(View.GONE);
		bottomLoading.setOnClickListener(this);
		listView.setOnScrollListener(new TopicScrollListener(this));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			listView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		// This 1px header always sits at header index 0. The banner header, when present, is the
		// second header, which is why the handler checks for fewer than 2 or more than 1 headers.
		TextView headerPlaceHolder = new TextView(activity);
		headerPlaceHolder.setHeight(1);
		listView.addHeaderView(headerPlaceHolder);
		topicHeader = new TopicBannerHeader(activity);
		topicHeader.bindToList(viewPager, listView);
	}

	public void onResume() {
		loadFirstPage();
		if (topicHeader != null) {
			topicHeader.startAutoScroll();
		}
		// This is an else-if, so when both flags are set only the adapter refreshes. The header
		// flag stays set until a later resume.
		if (needRefreshAdapter) {
			needRefreshAdapter = false;
			if (topicAdapter != null) {
				topicAdapter.notifyDataSetChanged();
			}
		} else if (needRefreshHeader) {
			needRefreshHeader = false;
			if (topicHeader != null) {
				topicHeader.updateJoinCounts(topTopicList);
			}
		}

		StatisticsUtils.addEvent("page_view", -12, 7, 0, "", "");
	}

	public void onPause() {
		if (topicHeader != null) {
			topicHeader.stopAutoScroll();
		}
	}

	public void refresh() {
		currentPage = 1;
		loadPage(currentPage, true);
	}

	public ListView getListView() {
		return listView;
	}

	/**
	 * The callback reads currentPage to decide whether to clear the lists or append to them, so it
	 * must be set before the thread starts.
	 */
	final void loadPage(int page, boolean forceRefresh) {
		// With no network, this sends modeError with arg1 -1. That is not 1000, so the failure
		// toast is shown.
		if (!NetworkUtils.isNetworkConnected(activity.getApplicationContext())) {
			Message msg = uiHandler.obtainMessage();
			msg.what = modeError;
			msg.arg1 = -1;
			uiHandler.sendMessage(msg);
			return;
		}
		if (topicLoader == null) {
			topicLoader = new TopicApi(ApplicationManager.appContext);
		}
		currentPage = page;
		LoadTopicThread thread = new LoadTopicThread(this, page, forceRefresh);
		thread.start();
	}

	/**
	 * Runs on the thread that created the controller. Background callbacks reach the views only
	 * through these messages.
	 */
	class TopicListHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// The literal 1 and 2 sent by TopicListCallback map to modeNormal and
				// modeLoadMore.
				case modeNormal :
					if (topicHeader != null) {
						topicHeader.setTopics(topTopicList);
						if (topicHeader.hasTopics()) {
							if (listView.getHeaderViewsCount() < 2) {
								listView.addHeaderView(topicHeader.getView());
							}
						} else if (listView.getHeaderViewsCount() > 1) {
							listView.removeHeaderView(topicHeader.getView());
						}
					}
					if (topicAdapter == null) {
						topicAdapter = new TopicListAdapter(ApplicationManager.appContext, topicList);
						listView.setAdapter(topicAdapter);
					} else {
						topicAdapter.setData(topicList);
					}
					if (tabListener != null) {
						tabListener.onPageRefresh(1);
					}
					// The footer is added only once. After that, only its visibility follows
					// whether more pages remain.
					if (currentPage < pageCount && listView.getFooterViewsCount() < 1) {
						listView.addFooterView(bottomLoading);
					}
					bottomLoading.dialogView.setVisibility(currentPage < pageCount ? View.VISIBLE : View.GONE);
					loadingView.setVisibility(View.GONE);
					if (topicList == null || topicList.size() == 0) {
						noDataLayout.setVisibility(View.VISIBLE);
					} else {
						noDataLayout.setVisibility(View.GONE);
					}
					// Any pending exposure check is dropped, so several quick reloads trigger a
					// single check 300 ms after the last one.
					if (uiHandler.hasMessages(9)) {
						uiHandler.removeMessages(9);
					}
					uiHandler.sendEmptyMessageDelayed(9, 300);
					break;
				case modeLoadMore :
					try {
						topicAdapter.setData(topicList);
						bottomLoading.dialogView.setVisibility(currentPage < pageCount ? View.VISIBLE : View.GONE);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case modeError :
					// Only a status of 1000 suppresses the toast. Both error paths shown send -1.
					if (msg.arg1 != 1000) {
						AppUtils.showToast(activity, "加载失败，请检查网络后重试");
					}
					if (tabListener != null) {
						tabListener.onPageRefresh(1);
					}
					if (topicAdapter == null) {
						topicAdapter = new TopicListAdapter(ApplicationManager.appContext, topicList);
						listView.setAdapter(topicAdapter);
					}
					loadingView.setVisibility(View.GONE);
					if (topicList == null || topicList.size() == 0) {
						noDataLayout.setVisibility(View.VISIBLE);
					}
					break;
				case 9 :
					trackAdExposure();
					break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == backTopButton) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				listView.setSelectionFromTop(0, 0);
			} else {
				listView.setSelection(0);
			}
			backTopButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Exceptions are caught and printed, so a failed exposure check never breaks scrolling or
	 * loading.
	 */
	public void trackAdExposure() {
		try {
			int topHeight = AppUtils.getStatusBarHeight(activity) + AppUtils.getStatusBarHeight(activity) + AppUtils.dip2px(activity, 48);
			int screenHeight = AppConstants.screenHeight;
			AdExposureUtil.trackExposure(listView, topHeight, screenHeight);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onDestroy() {
		de.greenrobot.event.EventBus.getDefault().unregister(this);
	}
}
