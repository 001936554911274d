package cn.ralvitor.ecalendar.tools.life;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.ralvitor.ecalendar.bean.AdDexBean;
import cn.ralvitor.ecalendar.bean.AdList;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar2.R;
import cn.psea.sdk.PeacockManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ad grid of at most ten entries, parsed from PeacockManager's common ad data. The whole view is
 * hidden when there are no ads.
 */
public class LifeToolAdView {
    private View view;
    private Activity activity;
    private int position;
    private String tid;
    private int flag;
    public ArrayList<AdDexBean> ads;

    public LifeToolAdView(Activity activity, int pos, String tid, int flag) {
        this.activity = activity;
        position = pos;
        this.tid = tid;
        this.flag = flag;
        loadAds();
    }

    private void loadAds() {
        view = LayoutInflater.from(activity).inflate(R.layout.layout_life_tool, null);
        AdList ad = cn.ralvitor.ecalendar.bean.AdList
                .fromJson(PeacockManager.getInstance(activity.getApplicationContext(), cn.ralvitor.ecalendar.common.AppConstants
                        .exitPageDir)
                        .getCommonADJSONData(activity, 45, ""),
                        cn.ralvitor.ecalendar.common.ECalendarPrefs.getInstance(activity));
        // ads stays null when parsing yields nothing, and fillAds then hides the view.
        if (ad != null)
            ads = ad.items;
        fillAds();
    }

    private void fillAds() {
        int i = 0;
        try {
            if (ads != null && ads.size() > 0) {
                view.setVisibility(View.VISIBLE);
                // The layout has exactly ten slots, layout0 to layout9, and the arrays are sized
                // to match.
                ETADLayout lyADS[] = new ETADLayout[10];
                ETNetworkImageView ivIcon[] = new ETNetworkImageView[10];
                TextView tvAD[] = new TextView[10];
                lyADS[0] = (ETADLayout) view.findViewById(R.id.layout0);
                lyADS[1] = (ETADLayout) view.findViewById(R.id.layout1);
                lyADS[2] = (ETADLayout) view.findViewById(R.id.layout2);
                lyADS[3] = (ETADLayout) view.findViewById(R.id.layout3);
                lyADS[4] = (ETADLayout) view.findViewById(R.id.layout4);
                lyADS[5] = (ETADLayout) view.findViewById(R.id.layout5);
                lyADS[6] = (ETADLayout) view.findViewById(R.id.layout6);
                lyADS[7] = (ETADLayout) view.findViewById(R.id.layout7);
                lyADS[8] = (ETADLayout) view.findViewById(R.id.layout8);
                lyADS[9] = (ETADLayout) view.findViewById(R.id.layout9);
                JSONObject c_m = new JSONObject();
                try {
                    c_m.put("mold_id", 3);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                int length = 0;
                // length is min(ads.size(), 10), so ads beyond the tenth are dropped.
                if (ads.size() > 10) {
                    length = 10;
                } else {
                    length = ads.size();
                }
                for (; i < length; i++) {
                    final AdDexBean item = ads.get(i);
                    // For example, group index 0 and the fifth ad give "1.1.5". This matches the
                    // card numbering in RelatedReadListBuilder.
                    String positionStr = "1." + (position + 1) + "." + (i + 1);
                    ivIcon[i] = (ETNetworkImageView) lyADS[i].findViewById(R.id.iv_icon);
                    tvAD[i] = (TextView) lyADS[i].findViewById(R.id.tv_name);
                    ivIcon[i].loadImage(item.iconUrl, R.drawable.blank);
                    tvAD[i].setText(item.title);
                    // 12 is the same value the related-read cards are bound with.
                    lyADS[i].setAdInfo(item.id, 12, item.isAnchor);
                    lyADS[i].setExtraInfo(c_m + "", positionStr, "");
                    lyADS[i].setOnClickListener(new AdItemClickListener(this, item));
                }

                // With five or fewer ads only slots 0 to 4 are filled, so ll_line2 is hidden.
                if (length <= 5)
                    view.findViewById(R.id.ll_line2).setVisibility(View.GONE);
            } else {
                view.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public View getView() {
        return view;
    }
}
