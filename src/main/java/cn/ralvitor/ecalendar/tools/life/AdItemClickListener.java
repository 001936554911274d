package cn.ralvitor.ecalendar.tools.life;

import android.view.View;

import cn.ralvitor.ecalendar.bean.AdDexBean;

/**
 * Must only be set on an ETADLayout, since the click casts the view. The ad is fixed when the
 * listener is created.
 */
class AdItemClickListener implements View.OnClickListener {
    private final AdDexBean item;
    final LifeToolAdView owner;

    AdItemClickListener(LifeToolAdView lifeToolAdView, AdDexBean adDexBean) {
        this.owner = lifeToolAdView;
        this.item = adDexBean;
    }

    public void onClick(View view) {
        ((ETADLayout) view).handleAdClick(this.item);
    }
}
