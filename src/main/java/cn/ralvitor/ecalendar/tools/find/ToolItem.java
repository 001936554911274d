package cn.ralvitor.ecalendar.tools.find;

import cn.ralvitor.ecalendar2.R;
import cn.ralvitor.ecalendar.bean.AdDexBean;

import java.io.Serializable;

/**
 * Serializable, so any field added here must be serializable too.
 */
public class ToolItem implements Serializable {
    public String code;
    public boolean selected = false;
    public String title;
    public int icon = R.drawable.blank;
    public AdDexBean item;
    public int index;
    public boolean custom = false;

    public ToolItem(String title, String code, AdDexBean item, int index) {
        this.title = title;
        this.code = code;
        this.item = item;
        this.index = index;
    }

    // 自定义工具构造器
    public ToolItem(String type, int resid, String title) {
        item = new AdDexBean();
        item.title = title;
        item.innerType = type;
        item.returnType = "inner";
        this.title = title;
        this.icon = resid;
        custom = true;
    }
}
