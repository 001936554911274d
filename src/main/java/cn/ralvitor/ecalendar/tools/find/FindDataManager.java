package cn.ralvitor.ecalendar.tools.find;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.bean.AdDexBean;
import cn.ralvitor.ecalendar.bean.AdList;
import cn.ralvitor.ecalendar.manager.NetworkUtils;
import cn.ralvitor.ecalendar.model.WeatherInfo;
import cn.ralvitor.ecalendar2.R;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Process-wide holder of the find page data. Items are split by key into nav_top, top_native,
 * top_native_roll and main groups.
 */
public class FindDataManager {
    public static FindDataManager instance;

    static String topicId = "";

    private Context context;

    private AdList topicData;

    public ArrayList<ToolGroup> mainGroups = new ArrayList<ToolGroup>();
    public ArrayList<ToolGroup> navTopGroups = new ArrayList<ToolGroup>();

    public ArrayList<ToolGroup> topNativeGroups = new ArrayList<ToolGroup>();
    public ArrayList<ToolGroup> topNativeRollGroups = new ArrayList<ToolGroup>();

    Handler handler = new FindMessageHandler(this);

    /**
     * Created on first use with the application context, so no Activity is kept.
     */
    public static FindDataManager getInstance(Context context) {
        if (instance == null) {
            instance = new FindDataManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Creating the manager also starts a topic load when the network is available.
     */
    private FindDataManager(Context context) {
        this.context = context;
        loadTopics();
    }

    private void loadTopics() {
        if (NetworkUtils.isNetworkAvailable(context)) {
            FindDataLoader loader = new FindDataLoader(this);
            loader.start();
        }
    }

    public static String getTopicId() {
        return topicId;
    }

    public AdList getTopicData() {
        return topicData;
    }

    /**
     * Replaces all four group lists from data, and null data or null items leave them empty. A new
     * topic load starts each time while no topic id has arrived. The WeatherInfo event at the end
     * makes FindFragment redraw.
     */
    public void updateData(AdList data) {
        if (TextUtils.isEmpty(topicId)) {
            loadTopics();
        }
        this.topicData = data;
        mainGroups.clear();
        topNativeGroups.clear();
        topNativeRollGroups.clear();
        navTopGroups.clear();
        if (data != null && data.items != null) {
            ArrayList<AdDexBean> items = data.items;
            int count = items.size();
            for (int i = 0; i < count; i++) {
                AdDexBean item = items.get(i);
                item.dexId = "47";
                if (TextUtils.equals(item.key, "nav_top")) {
                    addToGroup(navTopGroups, item);
                } else if (TextUtils.equals(item.key, "top_native")) {
                    addToGroup(topNativeGroups, item);
                } else if (TextUtils.equals(item.key, "top_native_roll")) {
                    addToGroup(topNativeRollGroups, item);
                } else {
                    addToGroup(mainGroups, item);
                }
            }
        }
        // mainGroups always contains a normal_tool group. It is built locally when the data
        // supplies none and is added last.
        if (ToolUtils.findByName(mainGroups, "normal_tool") == null) {
            ToolGroup moreTools = new ToolGroup();
            moreTools.name = "normal_tool";
            moreTools.description = context.getString(R.string.more_tools_common);
            moreTools.buildTools();
            mainGroups.add(moreTools);
        }
        WeatherInfo event = new WeatherInfo();
        EventBus.getDefault().post(event);
    }

    // Adds the item to the group with the same key, creating the group if needed
    private void addToGroup(ArrayList<ToolGroup> groups, AdDexBean item) {
        // An empty list cannot hold a matching group, so the name lookup is skipped. Groups appear
        // in the order their key is first seen, and sortOrder and description come from each key's
        // first item.
        if (groups.isEmpty()) {
            ToolGroup mainGroup = new ToolGroup();
            mainGroup.sortOrder = item.totalPage;
            mainGroup.name = item.key;
            mainGroup.description = item.keyName;

            ToolItem tool = new ToolItem(item.title, item.iconUrl, item, item.sequence);
            tool.selected = ToolUtils.isDue(item);
            mainGroup.tools.add(tool);
            groups.add(mainGroup);
        } else {
            synchronized (groups) {
                ToolGroup group = ToolUtils.findByName(groups, item.key);
                if (group == null) {
                    group = new ToolGroup();
                    group.sortOrder = item.totalPage;
                    group.name = item.key;
                    group.description = item.keyName;
                    groups.add(group);
                }
                ToolItem tool = new ToolItem(item.title, item.iconUrl, item, item.sequence);
                tool.selected = ToolUtils.isDue(item);
                group.tools.add(tool);
            }
        }
    }
}
