package cn.ralvitor.ecalendar.tools.life.bean;

import android.view.View;

/**
 * Row model for the life list; each subclass maps its own source onto these accessors.
 */
public abstract class LifeItem {
    public int isVisibleTitle = 0;
    public int status = 0;
    public long timeMillis = 0;

    public abstract String getTitle();

    public abstract String getSubtitle();

    public abstract String getIcon();

    public abstract String getTag();

    public abstract boolean isExpired();

    public abstract void onPrimaryClick(View view);

    public abstract void onSecondaryClick(View view);

    /** 同 getTag，广告的图片地址 */
    public String getImageUrl() {
        return getTag();
    }

}
