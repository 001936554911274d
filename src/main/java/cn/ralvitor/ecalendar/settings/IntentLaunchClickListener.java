package cn.ralvitor.ecalendar.settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

import cn.ralvitor.ecalendar.tools.life.ETADLayout;

class IntentLaunchClickListener implements android.view.View.OnClickListener {
    final GameCenterFeaturedView.FeaturedAppsAdapter adapter;
    final Intent marketIntent;
    final ETADLayout adItem;

    IntentLaunchClickListener(GameCenterFeaturedView.FeaturedAppsAdapter adapter, Intent marketIntent, ETADLayout adItem) {
        this.adapter = adapter;
        this.marketIntent = marketIntent;
        this.adItem = adItem;
    }

    @Override
    public void onClick(View v) {
        // If startActivity throws, for example ActivityNotFoundException, no click is reported.
        try {
            adapter.featuredView.activity.startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {
            return;
        }
        adItem.reportClick();
    }
}
