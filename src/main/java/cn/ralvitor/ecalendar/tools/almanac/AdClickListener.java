package cn.ralvitor.ecalendar.tools.almanac;

import android.view.View;

import cn.ralvitor.ecalendar.tools.life.ETADLayout;

/**
 * Forwards a tap on an ad row to that row's ETADLayout, passing the item's detail.
 */
class AdClickListener implements View.OnClickListener {
    final AdAdapter adapter;
    final ETADLayout layout;
    final AdItem item;

    AdClickListener(AdAdapter adAdapter, ETADLayout eTADLayout, AdItem adItem) {
        this.adapter = adAdapter;
        this.layout = eTADLayout;
        this.item = adItem;
    }

    @Override
    public void onClick(View v) {
        this.layout.handleAdClick(this.item.detail);
    }
}
