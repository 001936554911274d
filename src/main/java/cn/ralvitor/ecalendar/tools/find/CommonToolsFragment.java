package cn.ralvitor.ecalendar.tools.find;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import cn.ralvitor.ecalendar.bean.AdDexBean;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.BaseFragment3;
import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.common.ViewHolder;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar.tools.life.AdExposureUtil;
import cn.ralvitor.ecalendar.tools.life.ETADLayout;
import cn.ralvitor.ecalendar2.R;
import cn.psea.sdk.PeacockManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示常用工具
 *
 */
public class CommonToolsFragment extends BaseFragment3 {
    private View rootView;
    private GridView grid;
    ToolsGridAdapter adapter;
    ArrayList<ToolItem> items = new ArrayList<ToolItem>();
    PeacockManager peacockManager;
    Context context;
    private ToolGroup toolGroup;
    private ECalendarPrefs adManager;
    /**
     * Used until setParams runs. setParams must be called before onCreate, because onCreate starts
     * the first fetch.
     */
    String key = "normal_tool";
    /**
     * The first request is page 2, and that value also marks the first page for list clearing and
     * the local fallback. If count stays 0, every non-empty page counts as full.
     */
    int pageNumber = 2, count = 0;

    private JSONObject keyJson = new JSONObject();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity().getApplicationContext();
        // Inflated once with no parent and returned again from every onCreateView.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.common_tools_fragment, null);
        peacockManager = PeacockManager.getInstance(context.getApplicationContext(), AppConstants.exitPageDir);
        adManager = ECalendarPrefs.getInstance(getActivity());
        initViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onCreateView can run again for the same fragment. The cached view must leave its old
        // parent first, or adding it elsewhere throws.
        ViewGroup vg = (ViewGroup) rootView.getParent();
        if (vg != null) {
            vg.removeView(rootView);
        }
        return rootView;
    }

    private void initViews() {
        grid = (GridView) rootView.findViewById(R.id.gridView_moreTools);
        initAdapter();
        loadToolsAsync();
    }

    public void setParams(String key, ToolGroup group) {
        this.key = key;
        this.toolGroup = group;
        // Needs a non-null group. count is taken before any fetch replaces toolGroup.
        this.count = toolGroup.tools.size();
        try {
            keyJson.put("key", key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    final void loadToolsAsync() {
        new Thread(new CommonToolsLoader(this)).start();
    }

    /**
     * Fallback when the first page is empty or fails: builds the built-in tools and posts them as
     * message 2.
     */
    final void loadLocalTools() {
        toolGroup = new ToolGroup();

        if (toolGroup.tools == null || toolGroup.tools.isEmpty()) {
            toolGroup.buildTools();
        }

        // Posts a copy, so the handler does not share toolGroup.tools.
        ArrayList<ToolItem> tmp = new ArrayList<ToolItem>();
        for (int i = 0; i < toolGroup.tools.size(); i++) {
            tmp.add(toolGroup.tools.get(i));
        }

        Message message = handler.obtainMessage();
        message.what = 2;
        message.obj = tmp;
        handler.sendMessage(message);
    }

    /**
     * Created during field initialisation on the main thread. All list and adapter changes go
     * through it.
     */
    final Handler handler = new CommonToolsHandler(this);

    /**
     * Runs on the loader thread. A non-empty array is posted as message 0. An empty array or
     * malformed JSON falls back to local tools on the first page only; later pages just stop.
     */
    final void parseTools(String toolsJson) {
        if (!TextUtils.isEmpty(toolsJson)) {
            toolGroup = new ToolGroup();
            try {
                JSONArray jsonArr = new JSONArray(toolsJson);
                int length = jsonArr.length();

                if (length > 0) {
                    for (int i = 0; i < length; i++) {
                        JSONObject jsonObj = jsonArr.getJSONObject(i);

                        AdDexBean bean = new AdDexBean();
                        bean.id = jsonObj.optInt("id");
                        bean.dexId = jsonObj.optString("dexid");
                        bean.key = jsonObj.optString("key");
                        bean.clickUrl = jsonObj.optString("actionUrl");
                        bean.desc = jsonObj.optString("desc");
                        bean.title = jsonObj.optString("title");
                        bean.iconUrl = jsonObj.optString("iconUrl");
                        bean.actionType = jsonObj.optString("actionType");
                        bean.npath = jsonObj.optString("npath");
                        bean.returnType = jsonObj.optString("returnType");
                        bean.postId = jsonObj.optInt("postId");
                        bean.requireUserid = jsonObj.optInt("requireUserid");
                        bean.redRemindTime = jsonObj.optLong("redRemindTime");
                        bean.inbox = jsonObj.optInt("inbox");
                        bean.innerType = jsonObj.optString("innerType");
                        bean.isHot = jsonObj.optInt("isHot");
                        bean.keyName = jsonObj.optString("keyName");
                        // The same red-point rule as the activity. A missing redRemindTime reads
                        // as 0 and never hides the point.
                        if (bean.returnType.equals("native") && bean.npath.equals("17")) {
                            bean.isShowRedPoint = adManager.hasGames();
                        } else {
                            if (System.currentTimeMillis() < bean.redRemindTime) {
                                bean.isShowRedPoint = false;
                            } else {
                                bean.isShowRedPoint = adManager.isAdShown(bean.id);
                            }
                        }
                        ToolItem item = new ToolItem(bean.title, bean.iconUrl, bean, bean.sequence);
                        toolGroup.tools.add(item);
                    }
                    Message message = handler.obtainMessage();
                    message.what = 0;
                    message.obj = toolGroup.tools;
                    handler.sendMessage(message);
                } else {
                    if (pageNumber == 2) {
                        loadLocalTools();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (pageNumber == 2) {
                    loadLocalTools();
                }
            }
        }
    }

    private void initAdapter() {
        items.clear();
        adapter = new ToolsGridAdapter();
        adapter.setItems(items);
        grid.setAdapter(adapter);

        grid.setOnScrollListener(new GridScrollListener(this));
    }

    public void adjustGridHeight() {
        try {
            // The top inset is the status bar plus 46dp plus 37dp. At density 3.0 with a 72px
            // status bar: 72 + 138 + 111 = 321px.
            int subHeight = AppUtils.getStatusBarHeight(getActivity()) + AppUtils.dpToPx(getActivity(), 46.0F) +
                    AppUtils.dpToPx(getActivity(), 37.0F);
            int realHeight = AppConstants.screenHeight;
            AdExposureUtil.trackExposure(grid, subHeight, realHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class ToolsGridAdapter extends BaseAdapter {

        private ArrayList<ToolItem> data = new ArrayList<ToolItem>();

        private ToolsGridAdapter() {}

        /**
         * Copies the given list, so the caller's list is never shared.
         */
        public void setItems(ArrayList<ToolItem> items) {
            data.clear();
            data.addAll(items);
        }

        @Override
        public int getCount() {
            return data == null ? 0 : data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder = ViewHolder.get(context, convertView, R.layout.more_tools_gridview);
            final View rootview = holder.getRootView();

            ETADLayout item1 = (ETADLayout) holder.findView(R.id.ll_more_tools_1);

            final TextView title = (TextView) holder.findView(R.id.tv_title);
            ETNetworkImageView icon = (ETNetworkImageView) holder.findView(R.id.iv_icon);

            ETADLayout layout = (ETADLayout) holder.findView(R.id.ll_more_tools_1);

            final ToolItem item = (ToolItem) getItem(position);

            // Local fallback items carry id -1 and get no ad info
            if (item.item.id != -1) {
                item1.setAdInfo(item.item.id, 2, item.item.isAnchor);
                // The position in the tag is 1-based: position 0 gives "-2.1".
                item1.setExtraInfo("", "-2." + (position + 1), keyJson.toString());
                item1.setTongjiInfo("", 1, 0);
            }
            title.setVisibility(TextUtils.isEmpty(item.title) ? View.INVISIBLE : View.VISIBLE);
            // A null title shows as "null" here but is hidden by the INVISIBLE above.
            title.setText(String.valueOf(item.title));
            icon.loadImage(item.code, item.icon);

            layout.setOnClickListener(new ToolClickListener(this, item1, item));

            return rootview;
        }

    }

    @Override
    public void onResume() {
        super.onResume();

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
