package cn.ralvitor.ecalendar.tools.find;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralvitor.ecalendar.bean.PageState;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.BaseFragment3;
import cn.ralvitor.ecalendar.common.ViewHolder;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.tools.life.AdExposureUtil;
import cn.ralvitor.ecalendar.tools.life.ETADLayout;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;

/**
 * Shows the tool view history as a list, or an empty-state layout when there is none. Loads on a
 * background thread and reloads on resume when needRefresh has been set.
 */
public class HistoryToolsFragment extends BaseFragment3 {
    private View rootView;
    ListView listView;
    LinearLayout noDataLayout;
    HistoryAdapter adapter;
    ArrayList<PageState> historyItems = new ArrayList<>();
    public static boolean needRefresh = false;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is inflated once here and reused by onCreateView, so it outlives each view
        // recreation.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.history_tools_fragment, null);
        initViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Detach the cached root from its previous parent before returning it. A view can have
        // only one parent, so adding it to the new container would otherwise throw.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initViews(){
        listView = rootView.findViewById(R.id.listView);
        noDataLayout = rootView.findViewById(R.id.ll_nodata);
        setupAdapter();
        loadHistory();
    }
    
    private void loadHistory(){
        // Each call starts a new thread. Results arrive on handler as message 0, followed by
        // message 1 after 500 ms.
        new Thread(new LoadHistoryTask(this)).start();
    }

    /**
     * setup adapter.
     */
    private void setupAdapter() {
        historyItems.clear();
        adapter = new HistoryAdapter();
        adapter.setItems(historyItems);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new HistoryScrollListener(this));
    }

    /**
     * The handler is created on the thread that builds the fragment. handleMessage runs on that
     * thread and touches views there.
     */
    Handler handler = new HistoryHandler(this);

    class HistoryAdapter extends BaseAdapter {
        private ArrayList<PageState> items = new ArrayList<>();

        /**
         * Copies the list, so later changes to historyItems show only after another setItems call.
         */
        public void setItems(ArrayList<PageState> items) {
            this.items.clear();
            this.items.addAll(items);
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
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
            ViewHolder holder = ViewHolder.get(getActivity(), convertView,
                    R.layout.more_tools_history_item);
            View rootView = holder.getRootView();
            ETADLayout adLayout = (ETADLayout) holder.findView(R.id.ll_more_tools_1);
            TextView tvTitle = (TextView) holder.findView(R.id.tv_title);
            // Same id as adLayout, so the click listener goes on the view that carries the ad
            // details.
            ETADLayout more_tools_1 = (ETADLayout) holder.findView(R.id.ll_more_tools_1);
            TextView tvCount = (TextView) holder.findView(R.id.tv_count);
            PageState item = (PageState) getItem(position);
            // Rows whose data id is -1 skip the ad detail and stats binding.
            if (item.data.id != -1) {
                adLayout.setAdInfo(item.data.id, 2, item.data.isAnchor);
                // The position tag is 1-based: row 0 gets "-2.1".
                adLayout.setExtraInfo("", "-2." + (position + 1), "");
                adLayout.setTongjiInfo("", 1, 0);
            } else {
                // Clear what a recycled row may still carry from its previous item.
                adLayout.setAdInfo(item.data.id, 2, item.data.isAnchor);
                adLayout.setExtraInfo("", "", "");
                adLayout.setIsNeedTongji(false);
            }
            tvTitle.setVisibility(TextUtils.isEmpty(item.data.title)? View.INVISIBLE:View.VISIBLE);
            tvTitle.setText(item.data.title);
            tvCount.setText(item.count + getString(R.string.ci));
			more_tools_1.setOnClickListener(new HistoryItemClickListener(this, adLayout, item));
            return rootView;
        }
    }

    public void updateListHeight() {
        try {
			// offset of the list from the top of the screen
			int defaultHeightTopBar = AppUtils.getStatusBarHeight(getActivity())
					+ AppUtils.dipToPx(getActivity(), 48f) + AppUtils.dipToPx(getActivity(), 37f);
            int height = AppConstants.screenHeight;
            // Exposure counts rows between the top offset and the screen height. Example: at
            // density 3 with a 72 px status bar, the offset is 72 + 144 + 111 = 327 px.
            AdExposureUtil.trackExposure(listView, defaultHeightTopBar, height);
        } catch (Exception e) {
            // Any exception is only logged, so a scroll or a delayed message never crashes the
            // screen.
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // needRefresh is static and is set by a history item click. It is cleared before
        // reloading, so one click causes one reload.
        if (needRefresh) {
            needRefresh = false;
            loadHistory();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
