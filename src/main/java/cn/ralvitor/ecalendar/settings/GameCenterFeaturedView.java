package cn.ralvitor.ecalendar.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.DataSetObserver;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralvitor.ecalendar.bean.AppInfo;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.LoadingViewBottom;
import cn.ralvitor.ecalendar.common.SelectableBaseAdapter;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar.tools.life.AdExposureUtil;
import cn.ralvitor.ecalendar.tools.life.ETADLayout;
import cn.ralvitor.ecalendar2.R;
import cn.psea.sdk.PeacockManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Featured tab: a banner header, a list showing two apps per row, and a loading footer. Items
 * collect in pending lists, and refreshBanner moves banner items onto the screen.
 */
public class GameCenterFeaturedView {
   
    private final int bannerSlot = 0;
    private final int listSlot = 1;
    Activity              activity;
    private ViewGroup     container;
    private View          rootView;
    Handler               handler         = new PagedListHandler(this);
    private ExecutorService executor;               // 工作线程
    private HashMap<Integer, Boolean> animatedPositions = new HashMap<Integer, Boolean>();
    private boolean visible = true;

    public GameCenterFeaturedView(Activity activity, PeacockManager peacockManager, ViewGroup container) {
        super();
        this.activity = activity;
        this.peacockManager = peacockManager;
        this.container = container;
        // One worker thread, passed to the banner, so its tasks run one at a time in submission
        // order.
        executor = Executors.newSingleThreadExecutor();
        initViews();
    }
    
   public View getRootView() {
        return rootView;
    }

    public boolean isLoading() {
        return loading;
    }

	PeacockManager peacockManager = null;
	ListView listView;

	private boolean loading = false;
    private void initViews() {
        rootView = LayoutInflater.from(activity).inflate(
                R.layout.gamecenter_jingxuan_view, null);
        listView = (ListView) rootView.findViewById(R.id.listView1);
        //添加首页轮播广告
        headerView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.adapter_header_appsandgamesview, null);
        // The header is half the screen width tall, a 2:1 banner: a screen 1080 px wide gives a
        // 540 px header.
        headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, activity.getResources().getDisplayMetrics().widthPixels/2));
        bannerView = (BannerAppsView) headerView.findViewById(R.id.apps_banner);
        indicatorLayout = (LinearLayout) headerView.findViewById(R.id.apps_indicator);
		bannerView.init();
		bannerView.setADLongTime(6000L);
		bannerView.setParentViews(container, listView);
		bannerView.setIndicatorListener(new BannerPageListener(this));
		// Header and footer are added here before any adapter exists; older Android versions
		// reject addHeaderView after setAdapter.
		listView.addHeaderView(headerView);
        footerView = new LoadingViewBottom(activity);
        footerView.setVisibility(View.VISIBLE);
		listView.addFooterView(footerView);
		listView.setOnScrollListener(scrollListener);
	}
    /**
     * 解析到数据
     * @param data
     */
	public void loadFeaturedData(JSONObject data) {
        // The flag is set before the thread starts, so isLoading reports true at once.
        loading = true;
		AdDataParseThread th = new AdDataParseThread(this, data);
		th.start();
	}
	
	/**
	 * 加载数据
	 * @param page 页号
	 */
	public void loadPage(int page) {
		AdLoadThread thread = new AdLoadThread(this, page);
		thread.start();
	}
	
	/**
	 * 广告板块
	 */
	ArrayList<AppInfo> bannerItems = new ArrayList<AppInfo>();
	ArrayList<AppInfo> pendingBannerItems = new ArrayList<AppInfo>();
	View headerView;
	private BannerAppsView bannerView;
	String bannerKey = "choice_banner";
	int currentPage = 0;
	/**
	 * 刷新顶部动态
	 */
	public void refreshBanner() {
		// Pending items are appended to the ones already shown, not swapped in. Clearing the
		// pending list keeps a second call from adding them twice.
		bannerItems.addAll(pendingBannerItems);
		pendingBannerItems.clear();
		bannerView.setData(bannerItems, executor);
		indicatorLayout.setVisibility(View.VISIBLE);
		int indicatorSize = bannerItems.size();
		indicatorLayout.removeAllViews();
		// One item shows no dots, and the indicator row is hidden only if that item has no title.
		// Zero items leave the row visible but empty. Two or more get one dot each, with the first
		// selected.
		if (indicatorSize == 1) {
			if (TextUtils.isEmpty(bannerItems.get(0).title)) {
				indicatorLayout.setVisibility(View.GONE);
			}
		} else {
			for (int i = 0; i < indicatorSize; i++) {
				ImageView indicatorView = new ImageView(activity);
				if (i == 0) {
					indicatorView.setImageResource(R.drawable.banner_point_g_sel);
				} else {
					indicatorView.setImageResource(R.drawable.banner_point_g_bg);
				}
				indicatorView.setPadding(2, 0, 2, 0);
				indicatorLayout.addView(indicatorView);
			}
		}
	}
	int totalPage = 1;
	ArrayList<AppInfo> featuredItems = new ArrayList<AppInfo>();
	ArrayList<AppInfo> pendingItems = new ArrayList<AppInfo>();
	String listKey = "choice_list";
	boolean hasMore = false;
	int pageIndex = 0;
	/**
	 * 刷新列表
	 */
	public void refreshList() {
		if (adapter != null) {
			// Cleared on every refresh so entries recorded before the data changed do not carry
			// over.
			animatedPositions.clear();
			adapter.notifyDataSetChanged();
		}
	}
	//小圆点集合 
    LinearLayout indicatorLayout;
	private AbsListView.OnScrollListener scrollListener = new PagedListScrollListener(this);
	class FeaturedAppsAdapter extends SelectableBaseAdapter {
		final GameCenterFeaturedView featuredView = GameCenterFeaturedView.this;
		@Override
		public int getCount() {
			// Two apps per row, rounded up: 5 apps give 3 rows, and the last row has only a left
			// item.
			int itemCount = featuredItems.size();
			return itemCount / 2 + (itemCount % 2 == 0 ? 0 : 1);
		}
		private final int columnCount = 2;

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Shared across getView calls, but reassigned at the start of each call before use.
		 */
		private AppItemHolder holder;
		
		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			// Null observers are dropped instead of being passed to super.
			if(observer != null){
				super.unregisterDataSetObserver(observer);
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new AppItemHolder();
				convertView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.gamecenter_jingxuan_item, null);
				//左边
                holder.iconLeft = (ETNetworkImageView) convertView.findViewById(R.id.appicon1);
                holder.titleLeft = (TextView) convertView.findViewById(R.id.apptitle1);
                holder.installLeft = (Button) convertView.findViewById(R.id.appinstall1);
                holder.sizeLeft = (TextView) convertView.findViewById(R.id.appsize1);
                holder.peopleLeft = (TextView) convertView.findViewById(R.id.apppeople1);
                
                holder.adLayoutLeft = (ETADLayout) convertView.findViewById(R.id.relativeLayout1);
                //右边
                holder.iconRight = (ETNetworkImageView) convertView.findViewById(R.id.appicon2);
                holder.titleRight = (TextView) convertView.findViewById(R.id.apptitle2);
                holder.installRight = (Button) convertView.findViewById(R.id.appinstall2);
                holder.sizeRight = (TextView) convertView.findViewById(R.id.appsize2);
                holder.peopleRight = (TextView) convertView.findViewById(R.id.apppeople2);
                holder.adLayoutRight = (ETADLayout) convertView.findViewById(R.id.relativeLayout2);
                
				convertView.setTag(holder);
			} else {
				holder = (AppItemHolder) convertView.getTag();
			}
			
			// Row p binds items 2p and 2p+1; row 2 shows items 4 and 5.
			bindItem(position * columnCount, holder.adLayoutLeft, holder.iconLeft, holder.titleLeft, holder.sizeLeft, holder.peopleLeft, holder.installLeft);
			bindItem(position * columnCount + 1, holder.adLayoutRight, holder.iconRight, holder.titleRight, holder.sizeRight, holder.peopleRight, holder.installRight);
			return convertView;
		}
		/**
		 * 数据／视图绑定
		 * @param position 列表位置
		 * @param adLayout 点击-曝光视图
		 * @param image 图片
		 */
		private void bindItem(int position, ETADLayout adLayout, final ETNetworkImageView image, final TextView title, 
				final TextView size, final TextView people, final Button install) {
			// A slot past the end, such as the right side after an odd count, is INVISIBLE rather
			// than GONE, so it keeps its space in the row.
			if (position < featuredItems.size()) {
				adLayout.setVisibility(View.VISIBLE);
				final AppInfo item = featuredItems.get(position);
				adLayout.setAdInfo(item.appId, 9, 0);
				adLayout.setTongjiInfo("", 1, 0);
				image.loadImage(item.icon, -1);
				title.setText(item.title);
				size.setText(item.size);
				people.setText(item.desc);
				boolean needDown = false;
				// No launch intent means install. Otherwise a lower installed versionCode means
				// upgrade, else open. If reading the package info throws, it falls back to open.
				Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(item.pkg);
		        if(launchIntent == null){
		        	install.setText(activity.getApplicationContext().getResources().getString(R.string.apps_install));
		        	needDown = true;
		        } else {
		        	//如果需要更新
		        	try {
						PackageInfo packageinfo = activity.getPackageManager().getPackageInfo(item.pkg, 0);
						if(packageinfo.versionCode < item.verCode){
							needDown = true;
							install.setText(activity.getApplicationContext().getResources().getString(R.string.apps_upgrade));
						} else {
							install.setText(activity.getApplicationContext().getResources().getString(R.string.apps_open));
						}
					} catch (Exception e) {
						install.setText(activity.getApplicationContext().getResources().getString(R.string.apps_open));
						e.printStackTrace();
					}
		        }
		        // needDown is false only when launchIntent is non-null, so the launch listener
		        // never gets a null intent.
		        if(needDown){
		      		install.setOnClickListener(new MarketDownloadClickListener(this, item, adLayout));
		        } else {
		        	install.setOnClickListener(new IntentLaunchClickListener(this, launchIntent, adLayout));
		        }
			} else {
				adLayout.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	class AppItemHolder {
        ETNetworkImageView iconLeft;
        TextView titleLeft;
        Button installLeft;
        TextView sizeLeft;
        TextView peopleLeft;
        ETADLayout adLayoutLeft;
        ETNetworkImageView iconRight;
        TextView titleRight;
        Button installRight;
        TextView sizeRight;
        TextView peopleRight;
        ETADLayout adLayoutRight;
	}
	
	FeaturedAppsAdapter adapter;
	View footerView;
	final void animateBannerItem(int position) {
		// Exposure is tracked only for an index in range while not paused, scrolled to the top,
		// and when the activity's getCurrentTab() returns 0. The cast requires the
		// activity to be an AppsAndGameActivity.
		if (bannerItems != null && position < bannerItems.size() && visible && isAtTop() && ((AppsAndGameActivity)activity).getCurrentTab() == 0) {
			ViewGroup child = (ViewGroup) bannerView.getChildAt(position);
			animateBannerChild(child);
		}
	}
	
	/**
	 * 是否在第一条广告
	 * @return
	 */
	private boolean isAtTop() {
		// A finishing activity or a missing list counts as being at the top.
		return activity.isFinishing() || listView == null || listView.getFirstVisiblePosition() == 0;
	}

	/**
	 * 广告曝光
	 * @param child
	 */
	void animateBannerChild(ViewGroup child) {
		// The visible band starts below the status bar plus 48 dp and ends at the screen height.
		// At density 3 with a 72 px status bar, it starts at 72 + 144 = 216 px.
		AdExposureUtil.trackExposure(child, AppUtils.getStatusBarHeight(activity) + AppUtils.dipToPx(activity, 48.0F), AppConstants.screenHeight);
	}
	
	/**
	 * 暂停应用
	 */
	public void onPause() {
		// Clearing visible blocks animateBannerItem until onResume sets it again.
		visible = false;
		if (bannerView != null) {
			bannerView.stopAutoScroll();
		}
		animatedPositions.clear();
		if (peacockManager != null) {
			peacockManager.onPause();
		}
	}
	/**
	 * 恢复执行
	 */
	public void onResume() {
		visible = true;
		if (bannerView != null) {
			bannerView.startAutoScroll();
		}
		if (adapter != null) {
			// Rebinding re-checks installed packages, so install, upgrade and open labels pick up
			// changes made while paused.
			adapter.notifyDataSetChanged();
		}
	}
	
}
