package cn.ralvitor.ecalendar.tools.life.bean;

import android.view.View;

import cn.ralvitor.ecalendar.ad.AdItem;

/**
 * Wraps an AdItem. getTag returns the source's image URL, and a notice never reports itself as
 * expired.
 */
public class NoticeItem extends LifeItem {
    private AdItem source;

    public NoticeItem(AdItem source) {
        this.source = source;
    }

    @Override
    public String getTitle() {
        return source.title;
    }

    @Override
    public String getSubtitle() {
        return source.desc;
    }

    @Override
    public String getIcon() {
        return source.iconUrl;
    }

    @Override
    public String getTag() {
        return source.imgUrl;
    }

    @Override
    public boolean isExpired() {
        return false;
    }

    @Override
    public void onPrimaryClick(View view) {
        // The primary click only calls trackViews; handleClick is reached through the secondary
        // click.
        source.trackViews();
    }

    @Override
    public void onSecondaryClick(View view) {
        source.handleClick(false);
    }

}
