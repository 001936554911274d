package cn.ralvitor.ecalendar.tools.almanac;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import cn.ralvitor.ecalendar.bean.AdDexBean;
import cn.ralvitor.ecalendar.bean.AdList;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar.tools.life.ETADLayout;
import cn.ralvitor.ecalendar.view.BaseView;
import cn.ralvitor.ecalendar2.R;

/**
 * 黄历广告位 3张广告图
 */
public class AlmanacThreePicView extends BaseView {

    private ETADLayout[] adLayouts = new ETADLayout[3];
    private ETNetworkImageView[] adImages = new ETNetworkImageView[3];
    private AdList adData;

    public AlmanacThreePicView(Activity activity) {
        super(activity);
        initViews();
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_almanac3pic;
    }

    public void initViews() {
        adLayouts[0] = (ETADLayout) contentView.findViewById(R.id.etadLayout_0);
        adLayouts[1] = (ETADLayout) contentView.findViewById(R.id.etadLayout_1);
        adLayouts[2] = (ETADLayout) contentView.findViewById(R.id.etadLayout_2);
        adImages[0] = (ETNetworkImageView) contentView.findViewById(R.id.etniv_0);
        adImages[1] = (ETNetworkImageView) contentView.findViewById(R.id.etniv_1);
        adImages[2] = (ETNetworkImageView) contentView.findViewById(R.id.etniv_2);
        adLayouts[0].setOnClickListener(this);
        adLayouts[1].setOnClickListener(this);
        adLayouts[2].setOnClickListener(this);
        ViewGroup.LayoutParams lp;
        int specW = AppConstants.screenWidth - AppUtils.dpToPx(ApplicationManager.appContext, 35.0F);
        int w1 = specW * 280 / 680;
        int w2 = specW - w1;

        int h0 = w1 * 350 / 280;
        int h12 = h0 / 2;
        lp = adLayouts[0].getLayoutParams();
        lp.width = w1;
        lp.height = h0;
        adLayouts[0].setLayoutParams(lp);

        lp = adLayouts[1].getLayoutParams();
        lp.width = w2;
        lp.height = h12;
        adLayouts[1].setLayoutParams(lp);

        lp = adLayouts[2].getLayoutParams();
        lp.width = w2;
        lp.height = h12;
        adLayouts[2].setLayoutParams(lp);
    }

    public void bindData(AdList adList) {
        adData = adList;
        int size = adList == null ? 0 : adList.items.size();
        if (size >= 1) {
            for (int i = 0; i < size; i++) {
                if (i < adLayouts.length) {
                    AdDexBean item = adList.items.get(i);
                    if (item == null) continue;
                    adLayouts[i].setAdInfo(item.id, 4, item.isAnchor);
                    adLayouts[i].setExtraInfo("", "-1.2.4." + (i + 1), "");
                    adImages[i].loadImage(item.banner, -1);
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        int size = adData == null ? 0 : adData.items.size();
        if (size < 1) {
            return;
        }
        for (int i = 0; i < size && i < adLayouts.length; i++) {
            if (v == adLayouts[i]) {
                adLayouts[i].handleAdClick(adData.items.get(i));
                break;
            }
        }
    }

}
