package cn.ralvitor.ecalendar.tools.life.bean;

import android.view.View;

import cn.ralvitor.ecalendar.ad.ActivityData;

public class ActivityItem extends LifeItem {
    private ActivityData source;

    public ActivityItem(ActivityData source) {
        this.source = source;
    }

    @Override
    public String getTitle() {
        return source.title;
    }

    @Override
    public String getSubtitle() {
        return source.subtitle;
    }

    @Override
    public String getIcon() {
        return source.icon;
    }

    @Override
    public String getTag() {
        return source.tag;
    }

    @Override
    public boolean isExpired() {
        // Only status 2 counts as expired. Status 1 and any other value, including an unset 0, are
        // treated as live.
        if (source.status == 1) {
            return false;
        } else if (source.status == 2) {
            return true;
        }
        return false;
    }

    @Override
    public void onPrimaryClick(View view) {
        source.trackViews();
    }

    @Override
    public void onSecondaryClick(View view) {
        source.handleClick(false);
    }

}
