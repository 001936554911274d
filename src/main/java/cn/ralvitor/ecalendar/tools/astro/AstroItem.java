package cn.ralvitor.ecalendar.tools.astro;

import cn.ralvitor.ecalendar.bean.AdDexBean;

/**
 * summary carries the icon URL when built by AdLoadTask.
 */
public class AstroItem {
    public String title;
    public String summary;
    public AdDexBean ad;

    public AstroItem(String title, String summary, AdDexBean ad) {
        this.title = title;
        this.summary = summary;
        this.ad = ad;
    }
}
