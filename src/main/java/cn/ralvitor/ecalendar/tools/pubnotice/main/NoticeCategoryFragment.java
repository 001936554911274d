package cn.ralvitor.ecalendar.tools.pubnotice.main;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.LoadingView;
import cn.ralvitor.ecalendar.common.LoadingViewBottom;
import cn.ralvitor.ecalendar.common.StatisticsUtils;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar.tools.life.AdExposureUtil;
import cn.ralvitor.ecalendar.tools.life.ETADLayout;
import cn.ralvitor.ecalendar.tools.pubnotice.model.NoticeCategory;
import cn.ralvitor.ecalendar2.R;
import cn.ralvitor.eloader.image.ETImageView;

import java.util.ArrayList;

/**
 * The category tab. This is not a platform Fragment: its view is inflated in the constructor and
 * handed to the pager through getRootView.
 */
public class NoticeCategoryFragment extends BaseNoticeFragment {

    private View rootView;
    
    ListView listView;
    
    LoadingView loadingView;
    
    RelativeLayout emptyLayout;
    
    TextView emptyText;
    
    NoticeListAdapter listAdapter;
    
    ArrayList<NoticeCategory> items = new ArrayList<>();
    
    int page = 1;
    
    int listTop;

    int listBottom;
    
    LoadingViewBottom bottomLoading;
    
    boolean needsRefresh = false;
    
    boolean loading = false;
    
    private final int REFRESH_WHAT = 100;

    private final int LOAD_WHAT = 101;
    
    private final int SCROLL_WHAT = 102;
    
    Handler handler;
    
    public NoticeCategoryFragment(Activity activity) {
        super(activity);
        handler = new NoticeListHandler(this);
        initViews();
    }
    
    @Override
    public void onVisibilityChanged(boolean isVisible) {
        super.onVisibilityChanged(isVisible);
        if (isVisible) {
            // A page view is recorded each time the tab becomes visible. A pending refresh runs
            // 500 ms later on handler.
            StatisticsUtils.recordEvent("page_view", -3, 24, 0, "", "");
            if (needsRefresh) {
                handler.postDelayed(new CategoryAdExposureTask(this), 500);
            }
        }
    }
    
    public void refresh() {
        // Reloads the current page number; page is not reset here.
        loadPage();
    }
    
    /*****************************
     * 初始化UI
     ******************************/
    private void initViews() {
        rootView = LayoutInflater.from(activity).inflate(R.layout.fragment_notice_category, null);
    
        listView = (ListView) rootView.findViewById(R.id.listView);
        loadingView = (LoadingView) rootView.findViewById(R.id.loading);
        emptyLayout = (RelativeLayout) rootView.findViewById(R.id.rl_empty);
        emptyText = (TextView) rootView.findViewById(R.id.tv_empty);
        
        bottomLoading = new LoadingViewBottom(activity);
        bottomLoading.dialogView.setVisibility(View.GONE);
        TextView space = new TextView(activity);
        space.setHeight(1);
        // The list gets a 1px header and the bottom loading footer; the footer starts hidden.
        listView.addHeaderView(space);
        listView.addFooterView(bottomLoading);
        listAdapter = new NoticeListAdapter();
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new CategoryItemClickListener(this));
        listView.setOnScrollListener(new NoticeListScrollListener(this));
        
        // The first page is requested as soon as the views exist, before the pager ever shows this
        // tab.
        loadPage();
    }
    
    /**
     * 分页加载
     */
    final void loadPage() {
        // Calls made while loading is true are dropped. A new page is requested only after the
        // flag is set back to false.
        if (!loading) {
            loading = true;
            noticeManager.loadCategories(page, new ListLoadedListener(this));
        }
    }
    
    /*****************************
     * 获取rootView
     * @return
     ******************************/
    public View getRootView() {
        return rootView;
    }
    
    public ListView getListView() {
        return listView;
    }
    
    /**
     * 上报列表中可见项的曝光
     */
    final void trackAdExposure() {
        // The tracked band starts below the status bar plus 48dp and 37dp, and ends at the screen
        // height. At density 3 that is 144 px plus 111 px on top of the status bar.
        int top = AppUtils.getStatusBarHeight(activity) + AppUtils.dp2px(activity, 48) + AppUtils.dp2px(activity, 37);
        int bottom = AppConstants.screenHeight;
        AdExposureUtil.trackExposure(listView, top, bottom);
    }
    
    
    /*****************************
     * 列表的adapter
     *******************************/
    class NoticeListAdapter extends BaseAdapter {
        NoticeItemHolder holder;
        
        ArrayList<NoticeCategory> items = new ArrayList<>();
        
        public void setItems(ArrayList<NoticeCategory> items) {
            // Keeps the given list itself, not a copy.
            this.items = items;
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
        public View getView(final int position, View convertView,ViewGroup parent) {
            if(convertView == null) {
                holder = new NoticeItemHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.fragment_catogory_item, null);
                holder.layout = (ETADLayout) convertView.findViewById(R.id.et_layout);
                holder.image = (ETNetworkImageView) convertView.findViewById(R.id.iv_image);
                holder.image.setDisplayMode(ETImageView.DisplayMode.ROUNDED);
                holder.image.setImageRoundedPixel(8);
                holder.titleText = (TextView) convertView.findViewById(R.id.tv_notice_title);
                holder.descText = (TextView) convertView.findViewById(R.id.tv_desc);
                convertView.setTag(holder);
            }else {
                holder = (NoticeItemHolder) convertView.getTag();
            }
            
            NoticeCategory item = (NoticeCategory) getItem(position);
            holder.titleText.setText(item.title);
            holder.image.loadImage(item.imageUrl, -1);
            holder.descText.setText(item.description);
            
            // The item id is narrowed to int.
            holder.layout.setAdInfo((int)item.id, 24, 0);
            // The position tag is 1-based, so the first row is "-3.1".
            holder.layout.setExtraInfo("", "-3." + (position + 1), "");
            
            return convertView;
        }
        
        class NoticeItemHolder {
            ETADLayout layout;
            ETNetworkImageView image;
            TextView titleText;
            TextView descText;
        }
    }
}
