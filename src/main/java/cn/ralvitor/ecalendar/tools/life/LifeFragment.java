package cn.ralvitor.ecalendar.tools.life;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.BaseFragment3;
import cn.ralvitor.ecalendar.common.GuidePrefs;
import cn.ralvitor.ecalendar.common.ListPopupMenu;
import cn.ralvitor.ecalendar.common.customviews.PullToRefreshRelativeLayout;
import cn.ralvitor.ecalendar.tools.pubnotice.LoginDialog;
import cn.ralvitor.ecalendar.tools.life.topic.TopicListController;
import cn.ralvitor.ecalendar.view.CycleView;
import cn.ralvitor.ecalendar2.R;

/**
 * Hosts three pages in a ViewPager: two LifeTabPage lists at positions 0 and 2, and the topic list
 * at 1. A single pull-to-refresh layout is re-pointed at whichever page is current.
 */
public class LifeFragment extends BaseFragment3 {
	private Context context;
	private View rootView;
	/** 第一个选项卡下根布局 */
	LifeTabPage firstPage;
	/** 第二个选项卡下根布局 */
	TopicListController topicPage;
	/** 第三个选项卡下根布局 */
	LifeTabPage thirdPage;
	
	Button backButton;
	Button moreButton;
	TextView tab0;
	TextView tab1;
	TextView tab2;
	ViewPager viewPager;
	FrameLayout addPostButton;
	RelativeLayout guideLayout;
	private CycleView cycleView;
	PullToRefreshRelativeLayout refreshLayout;
	ListPopupMenu popupMenu;
	String[] menuItems;
	LoginDialog postDialog;

	private SwitchListener switchListener = null;
	
	
	
	/** 用于整个父fragment切换LifeFragment的Fragment监听 */
	interface SwitchListener{
		public void onSwitch();
	}
	
	/** 用于LifeFragment传递用于分页刷新监听的自有interface */
	public interface PageRefreshListener{
		public void onPageRefresh(int position);
	}
	
	
	private int firstShowPos = 0;
	// 记录当前主题颜色
	private int themeColor = 0;
	
	/** 创建实例必须使用此方法 */
	public static LifeFragment newInstance(int syncPosition){
		LifeFragment fragment = new LifeFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("firstShowPos", syncPosition);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle bundle = getArguments();
		if(bundle != null){
			firstShowPos = bundle.getInt("firstShowPos");
		}
		// The application context is kept rather than the activity, so long-lived objects built
		// from it do not hold the activity.
		context = getActivity().getApplicationContext();
		// The view tree is inflated once per fragment instance, not once per onCreateView.
		rootView = getActivity().getLayoutInflater().inflate(R.layout.life_fragment, null);
		initViews();
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A view can have only one parent. The same rootView is returned every time, so it is
		// detached from any earlier container first.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if(parent != null){
			parent.removeView(rootView);
		}
		return rootView;
	}
	
	/** 获取当前页码 */
	public int getCurrentTab(){
		// Returns 0 before the pager exists.
		return viewPager != null ? viewPager.getCurrentItem() : 0;
	}
	
	
	private void initViews(){
		refreshLayout = (PullToRefreshRelativeLayout)rootView.findViewById(R.id.ll_root);
		refreshLayout.setTextColorType(1);
		refreshLayout.setOnRefreshListener(new LifeFragmentRefreshListener(this));
		
		// tab1 is bound to textView3 and tab2 to textView2. selectTab and the click listener go by
		// the field names.
		tab0 = (TextView)rootView.findViewById(R.id.textView1);
		tab2 = (TextView)rootView.findViewById(R.id.textView2);
		tab1 = (TextView)rootView.findViewById(R.id.textView3);
		tab0.setOnClickListener(clickListener);
		tab2.setOnClickListener(clickListener);
		tab1.setOnClickListener(clickListener);
		
		backButton = (Button)rootView.findViewById(R.id.btn_back);
		backButton.setOnClickListener(clickListener);
		moreButton = (Button)rootView.findViewById(R.id.btn_more);
		moreButton.setOnClickListener(clickListener);
		
		viewPager = (ViewPager)rootView.findViewById(R.id.viewpager);
		viewPager.setOnPageChangeListener(pageChangeListener);
		viewPager.setAdapter(new LifePagerAdapter());
		
		// Pages are not instantiated yet, so no list is attached here. instantiateItem attaches
		// the current page's list when it is created.
		selectTab(firstShowPos, false);
		viewPager.setCurrentItem(firstShowPos, false);
		cycleView = (CycleView)rootView.findViewById(R.id.cv);
		addPostButton = (FrameLayout)rootView.findViewById(R.id.fl_add_post);
		addPostButton.setOnClickListener(clickListener);
		
		guideLayout = (RelativeLayout)rootView.findViewById(R.id.rl_guide);
		guideLayout.setOnTouchListener(new LifeGuideTouchListener(this));
	}
	
	private void showGuideIfNeeded(){
		if(GuidePrefs.getInstance(context).isLifeGuide()){
			GuidePrefs.getInstance(context).setLifeGuide(false);
			guideLayout.setVisibility(View.VISIBLE);
		}
	}
	
	public void setSwitchListener(SwitchListener listener){
		switchListener = listener;
	}
	
	/**
	 * callback is false during setup, so switchListener fires only for selections the user causes.
	 */
	final void selectTab(int position, boolean callback){
		if(switchListener != null && callback == true){
			switchListener.onSwitch();
		}
		
		if(addPostButton != null){
			// The add-post button is hidden on the topic tab (position 1) and shown on the other
			// two.
			addPostButton.setVisibility(position == 1 ? View.INVISIBLE : View.VISIBLE);
		}
		
		switch (position) {
		case 0:
			tab0.setBackgroundResource(R.drawable.bottom_tab_sel_white);
			tab0.setTextColor(Color.WHITE);
			tab1.setBackgroundResource(R.drawable.blank);
			tab1.setTextColor(getResources().getColor(R.color.white_50));
			tab2.setBackgroundResource(R.drawable.blank);
			tab2.setTextColor(getResources().getColor(R.color.white_50));
			if(refreshLayout != null && firstPage != null){
				refreshLayout.setListView(firstPage.getListView());
			}
			break;
		case 1:
			tab0.setBackgroundResource(R.drawable.blank);
			tab0.setTextColor(getResources().getColor(R.color.white_50));
			tab1.setBackgroundResource(R.drawable.bottom_tab_sel_white);
			tab1.setTextColor(Color.WHITE);
			tab2.setBackgroundResource(R.drawable.blank);
			tab2.setTextColor(getResources().getColor(R.color.white_50));
			if(refreshLayout != null && topicPage != null){
				refreshLayout.setListView(topicPage.getListView());
			}
			break;
		case 2:
			tab0.setBackgroundResource(R.drawable.blank);
			tab0.setTextColor(getResources().getColor(R.color.white_50));
			tab1.setBackgroundResource(R.drawable.blank);
			tab1.setTextColor(getResources().getColor(R.color.white_50));
			tab2.setBackgroundResource(R.drawable.bottom_tab_sel_white);
			tab2.setTextColor(Color.WHITE);
			if(refreshLayout != null && thirdPage != null){
				refreshLayout.setListView(thirdPage.getListView());
			}
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// themeColor starts at 0, so the first resume applies the theme colour unless it is 0.
		// Later resumes repaint only when the colour changed.
		if(themeColor != AppConstants.themeColorPrimary){
			themeColor = AppConstants.themeColorPrimary;
			cycleView.setColor(AppConstants.themeColorPrimary);
			// View.setAlpha exists only from API 11.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				cycleView.setAlpha(0.85f);
			}
		}
		
		// Only the visible page is resumed. LifePageChangeListener keeps the others paused.
		switch (viewPager.getCurrentItem()) {
		case 0:
			if(firstPage != null){
				firstPage.onShow();
			}
			break;
		case 1:
			if(topicPage != null){
				topicPage.onResume();;
			}
			break;
		case 2:
			if(thirdPage != null){
				thirdPage.onShow();;
			}
			break;
		}
		// Runs on every resume, but the guide appears at most once because the preference is
		// cleared before showing it.
		showGuideIfNeeded();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		switch (viewPager.getCurrentItem()) {
		case 0:
			if(firstPage != null){
				firstPage.onPause();;
			}
			break;
		case 1:
			if(topicPage != null){
				topicPage.onPause();;
			}
			break;
		case 2:
			if(thirdPage != null){
				thirdPage.onPause();;
			}
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		// Page listeners are released before the fragment's own teardown.
		if(firstPage != null){
			firstPage.unregisterEvents();
		}
		if(topicPage != null){
			topicPage.onDestroy();
		}
		if(thirdPage != null){
			thirdPage.unregisterEvents();
		}
		super.onDestroy();
	}
	
	
	/**
	 * Field initializers run at construction, before onCreate calls initViews, so these listeners
	 * are never null there.
	 */
	private View.OnClickListener clickListener = new LifeFragmentClickListener(this);
	
	
	/**
	 * Fixed at three pages. Each page is built on first request and then cached in the fragment's
	 * fields.
	 */
	class LifePagerAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return 3;
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = null;
			if(position == 0){
				if(firstPage == null){
					// The last argument tells the page whether it is the one shown first.
					firstPage = new LifeTabPage(getActivity(), 0, viewPager, pageRefreshListener, 0, firstShowPos == position);
				}
				// Binds pull-to-refresh only when the page being created is the current one. Later
				// switches are handled by selectTab.
				if(getCurrentTab() == position){
					refreshLayout.setListView(firstPage.getListView());
				}
				view = firstPage.getView();
			}else if(position == 1){
				if(topicPage == null){
					topicPage = new TopicListController(getActivity(), 
							viewPager, pageRefreshListener, firstShowPos == position);
				}
				if(getCurrentTab() == position){
					refreshLayout.setListView(topicPage.getListView());
				}
				view = topicPage.getRootView();
			}else if(position == 2){
				if(thirdPage == null){
					thirdPage = new LifeTabPage(getActivity(), 2, viewPager, pageRefreshListener, 0, firstShowPos == position);;
				}
				if(getCurrentTab() == position){
					refreshLayout.setListView(thirdPage.getListView());
				}
				view = thirdPage.getView();
			}
			
			// destroyItem never detaches pages, so a cached view can still have a parent when it
			// is requested again. addView then throws, and the view is removed and added back
			// instead.
			try {
	    		container.addView(view);
			}
			catch (Exception e) {
				container.removeView(view);
				container.addView(view);
			}
			return view;		
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}
		
	}
	
	/** 用于LifeFragment在内部页面点击刷新可以刷新ListView */
	private PageRefreshListener pageRefreshListener = new LifeFragmentPageListener(this);
	
	private ViewPager.OnPageChangeListener pageChangeListener = new LifePageChangeListener(this);
	
	
	
	@SuppressLint("HandlerLeak")
	Handler handler = new LifeFragmentHandler(this);
	
	
	AdapterView.OnItemClickListener menuItemClickListener = new LifeMenuItemClickListener(this);
	

}
