package cn.ralvitor.ecalendar.tools.find;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.ralvitor.ecalendar.MainActivity;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.UmengStats;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar.tools.life.ETADLayout;
import cn.ralvitor.ecalendar2.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row of up to three image banners for a tool group.
 */
public class FindRollPicHolder extends BaseToolView implements View.OnClickListener {
    private View rootView;
    private LinearLayout rootContainer;
    private ETNetworkImageView[] icons = new ETNetworkImageView[3];
    private ETADLayout[] adLayouts = new ETADLayout[3];
    private Activity ownerActivity;
    private ToolGroup data;

    public FindRollPicHolder(Activity activity) {
        super(activity);
        ownerActivity = activity;
        rootView = LayoutInflater.from(activity).inflate(R.layout.find_item_top_native_roll_pic, null);
        rootContainer = (LinearLayout) rootView.findViewById(R.id.ll_root);
        LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.ll_image);
        LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
        // Height scales with screen width at 148:375 using integer division. A 1080 px wide screen
        // gives 148 * 1080 / 375 = 426 px.
        imageParams.height = 148 * AppConstants.screenWidth / 375;

        icons[0] = (ETNetworkImageView) rootView.findViewById(R.id.image_icon);
        icons[1] = (ETNetworkImageView) rootView.findViewById(R.id.image_icon_1);
        icons[2] = (ETNetworkImageView) rootView.findViewById(R.id.image_icon_2);

        adLayouts[0] = (ETADLayout) rootView.findViewById(R.id.et_ad_0);
        adLayouts[1] = (ETADLayout) rootView.findViewById(R.id.et_ad_1);
        adLayouts[2] = (ETADLayout) rootView.findViewById(R.id.et_ad_2);
        for (int i = 0; i < adLayouts.length; i++) {
            adLayouts[i].setOnClickListener(this);
        }
    }

    @Override
    public void bind(ToolGroup toolGroup, int groupPosition) {
        // Rebinds only when a different group object arrives. The same instance keeps its current
        // views.
        if (toolGroup != null && data != toolGroup) {
            data = toolGroup;
            int size = toolGroup.tools.size();
            if (size <= 0) {
                // An empty group hides the whole view. A later non-empty group shows it again.
                rootView.setVisibility(View.GONE);
            } else {
                rootView.setVisibility(View.VISIBLE);
                JSONObject obj = new JSONObject();
                try {
                    obj.put("key", toolGroup.name);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only the first three tools are shown.
                for (int i = 0; i < size && i < 3; i++) {
                    adLayouts[i].setVisibility(View.VISIBLE);
                    ToolItem toolItem = toolGroup.tools.get(i);
                    adLayouts[i].setAdInfo(toolItem.item.id, 2, toolItem.item.isAnchor);
                    // Same tag format as the top holder: "-1.<group>.<1-based slot>".
                    adLayouts[i].setExtraInfo("", "-1." + groupPosition + "." + (i + 1), obj.toString());
                    adLayouts[i].setTongjiInfo("", 1, 0);
                    // The banner image comes from code, not iconUrl, and -1 is passed as the
                    // default image.
                    icons[i].loadImage(toolItem.code, -1);
                }

                // Unused slots become INVISIBLE, so the shown banners keep their place. With three
                // or more tools this loop does nothing.
                for (int i = size; i < 3; i++) {
                    adLayouts[i].setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    public void setVisible(boolean visible) {
        if (rootContainer != null) {
            rootContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public View createView() {
        rootView.setTag(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < adLayouts.length; i++) {
            if (v == adLayouts[i]) {
                ToolItem toolItem = data.tools.get(i);
                UmengStats.lifeStart(ownerActivity, toolItem.item.keyName, i + "");
                ToolUtils.startWorker(toolItem.item);
                adLayouts[i].handleAdClick(toolItem.item);
                // Unlike the top holder, this hides no red point view and stores nothing in
                // settings. It only clears the flag and refreshes MainActivity, which the activity
                // must be.
                if (toolItem.selected) {
                    data.tools.get(i).selected = false;
                    ((MainActivity) ownerActivity).updateRedPoint();
                }
                break;
            }
        }
    }
}
