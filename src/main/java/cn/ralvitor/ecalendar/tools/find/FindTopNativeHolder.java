package cn.ralvitor.ecalendar.tools.find;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.MainActivity;
import cn.ralvitor.ecalendar.common.UmengStats;
import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar.tools.life.ETADLayout;
import cn.ralvitor.ecalendar2.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Top grid of up to four tool slots. The second row appears from three tools onward.
 */
public class FindTopNativeHolder extends BaseToolView implements View.OnClickListener {
    private View rootView;
    private LinearLayout rootContainer;
    private ETADLayout[] adLayouts = new ETADLayout[4];
    private ETNetworkImageView[] icons = new ETNetworkImageView[4];
    private ImageView[] redPoints = new ImageView[4];
    private TextView[] titles = new TextView[4];
    private TextView[] descs = new TextView[4];
    private Activity ownerActivity;
    private ECalendarPrefs manager;
    /**
     * Static, so it is shared by all instances. While it is empty, bind runs again even for the
     * same group.
     */
    private static String cachedDesc = "";
    private ToolGroup data;

    private LinearLayout dataLayout;
    private LinearLayout dataLayout1;
    private ImageView lineView;

    public FindTopNativeHolder(Activity activity) {
        super(activity);
        ownerActivity = activity;
        manager = ECalendarPrefs.getInstance(activity);
        rootView = LayoutInflater.from(ownerActivity).inflate(R.layout.find_item_top_native, null);
        rootContainer = (LinearLayout) rootView.findViewById(R.id.ll_root);

        dataLayout = (LinearLayout) rootView.findViewById(R.id.ll_data);
        dataLayout1 = (LinearLayout) rootView.findViewById(R.id.ll_data_1);
        lineView = (ImageView) rootView.findViewById(R.id.image_line);

        adLayouts[0] = (ETADLayout) rootView.findViewById(R.id.et_ad_0);
        adLayouts[1] = (ETADLayout) rootView.findViewById(R.id.et_ad_1);
        adLayouts[2] = (ETADLayout) rootView.findViewById(R.id.et_ad_2);
        adLayouts[3] = (ETADLayout) rootView.findViewById(R.id.et_ad_3);

        icons[0] = (ETNetworkImageView) rootView.findViewById(R.id.iv_icon);
        icons[1] = (ETNetworkImageView) rootView.findViewById(R.id.iv_icon_1);
        icons[2] = (ETNetworkImageView) rootView.findViewById(R.id.iv_icon_2);
        icons[3] = (ETNetworkImageView) rootView.findViewById(R.id.iv_icon_3);

        titles[0] = (TextView) rootView.findViewById(R.id.tv_title);
        titles[1] = (TextView) rootView.findViewById(R.id.tv_title_1);
        titles[2] = (TextView) rootView.findViewById(R.id.tv_title_2);
        titles[3] = (TextView) rootView.findViewById(R.id.tv_title_3);

        descs[0] = (TextView) rootView.findViewById(R.id.tv_desc);
        descs[1] = (TextView) rootView.findViewById(R.id.tv_desc_1);
        descs[2] = (TextView) rootView.findViewById(R.id.tv_desc_2);
        descs[3] = (TextView) rootView.findViewById(R.id.tv_desc_3);

        redPoints[0] = (ImageView) rootView.findViewById(R.id.ccv_red_point);
        redPoints[1] = (ImageView) rootView.findViewById(R.id.ccv_red_point_1);
        redPoints[2] = (ImageView) rootView.findViewById(R.id.ccv_red_point_2);
        redPoints[3] = (ImageView) rootView.findViewById(R.id.ccv_red_point_3);

        for (int i = 0; i < adLayouts.length; i++) {
            adLayouts[i].setOnClickListener(this);
        }
    }

    @Override
    public void bind(ToolGroup toolGroup, int groupPosition) {
        // Rebinds only for a different group object, or while cachedDesc is still empty.
        if (toolGroup != null && (TextUtils.isEmpty(cachedDesc) || data != toolGroup)) {
            // When not empty, the topic id replaces the description of forum and ETLizhi slots.
            cachedDesc = FindDataManager.getTopicId();
            data = toolGroup;
            int size = toolGroup.tools.size();
            // An empty group hides the whole view. A later group with tools shows it again.
            if (size <= 0) {
                rootView.setVisibility(View.GONE);
            } else {
                rootView.setVisibility(View.VISIBLE);
                JSONObject obj = new JSONObject();
                try {
                    // The group name goes into each slot's extra info as {"key": name}.
                    obj.put("key", toolGroup.name);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // One or two tools fit in the first row. Three or four also show the second row
                // and the divider.
                if (size <= 2) {
                    dataLayout.setVisibility(View.VISIBLE);
                    dataLayout1.setVisibility(View.GONE);
                    lineView.setVisibility(View.GONE);
                } else {
                    dataLayout.setVisibility(View.VISIBLE);
                    dataLayout1.setVisibility(View.VISIBLE);
                    lineView.setVisibility(View.VISIBLE);
                }
                // Tools beyond the fourth are ignored.
                for (int i = 0; i < size && i < 4; i++) {
                    adLayouts[i].setVisibility(View.VISIBLE);
                    ToolItem toolItem = toolGroup.tools.get(i);
                    adLayouts[i].setAdInfo(toolItem.item.id, 2, toolItem.item.isAnchor);
                    // The position tag is group then 1-based slot: group 2, third slot gives
                    // "-1.2.3".
                    adLayouts[i].setExtraInfo("", "-1." + groupPosition + "." + (i + 1), obj.toString());
                    adLayouts[i].setTongjiInfo("", 1, 0);
                    icons[i].loadImage(toolItem.item.iconUrl, toolItem.icon);
                    titles[i].setText(toolItem.item.title);
                    // selected serves as the red point flag for the slot.
                    if (toolItem.selected) {
                        redPoints[i].setVisibility(View.VISIBLE);
                    } else {
                        redPoints[i].setVisibility(View.GONE);
                    }

                    // desc is trimmed in every branch, so it must not be null.
                    if ((!TextUtils.isEmpty(toolItem.item.clickUrl)
                            && toolItem.item.clickUrl.startsWith("zhwnl://tools/forum")) || "ETLizhi".equals(toolItem.item.innerType)) {
                        if (TextUtils.isEmpty(cachedDesc)) {
                            descs[i].setText(toolItem.item.desc.trim());
                        } else {
                            descs[i].setText(cachedDesc.trim());
                        }
                    } else {
                        descs[i].setText(toolItem.item.desc.trim());
                    }
                }

                // Slots past the last tool become INVISIBLE, not GONE, so the filled slots keep
                // their place in the row. With four or more tools this loop does nothing.
                for (int i = size; i < 4; i++) {
                    adLayouts[i].setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public View createView() {
        rootView.setTag(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Maps the tapped view back to its slot index. That index is also the tool's position in
        // data.tools.
        for (int i = 0; i < adLayouts.length; i++) {
            if (v == adLayouts[i]) {
                ToolItem toolItem = data.tools.get(i);
                UmengStats.lifeStart(ownerActivity, toolItem.item.keyName, i + "");
                ToolUtils.startWorker(toolItem.item);
                adLayouts[i].handleAdClick(toolItem.item);
                // Clearing the red point stores the item id with its red point version and
                // refreshes MainActivity's badge. The activity must be a MainActivity, or the cast
                // throws.
                if (toolItem.selected) {
                    redPoints[i].setVisibility(View.GONE);
                    data.tools.get(i).selected = false;
                    manager.setToolsRedTime(toolItem.item.id, toolItem.item.redRemindTime);
                    ((MainActivity) ownerActivity).updateRedPoint();
                }
                break;
            }
        }
    }

    public void setVisible(boolean visible) {
        if (rootContainer != null) {
            rootContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
