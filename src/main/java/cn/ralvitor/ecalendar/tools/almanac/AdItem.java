package cn.ralvitor.ecalendar.tools.almanac;

import cn.ralvitor.ecalendar.bean.AdDexBean;
import cn.ralvitor.ecalendar2.R;

/**
 * An ad row is either a remote ad carrying its detail and image URL, or a local entry built by the
 * three-argument constructor.
 */
public class AdItem {
    public AdDexBean detail;
    public int iconResId;
    public String imageUrl;
    public String title;

    public AdItem(String title, String imageUrl, AdDexBean detail, int iconResId) {
        this.iconResId = R.drawable.ic_img_default;
        this.title = title;
        this.imageUrl = imageUrl;
        this.detail = detail;
        this.iconResId = iconResId;
    }

    /**
     * Local entries get a new detail whose innerType is the given type and whose returnType is
     * "inner". The image URL stays null, so the icon resource is shown.
     */
    public AdItem(String type, int iconResId, String title) {
        this.iconResId = R.drawable.ic_img_default;
        this.detail = new AdDexBean();
        this.detail.innerType = type;
        this.detail.returnType = "inner";
        this.title = title;
        this.iconResId = iconResId;
    }
}
