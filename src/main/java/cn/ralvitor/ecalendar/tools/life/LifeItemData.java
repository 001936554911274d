package cn.ralvitor.ecalendar.tools.life;

import android.text.TextUtils;

import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.manager.AppUtils;

public class LifeItemData {
    public String content = "";
    public String displayText = "";
    public int day;
    public boolean enabled = true;
    public String extra = "";
    public int month;
    public int pageIndex = 1;
    public int pageSize = 998;
    public boolean selected = false;
    public String source = "";
    public int subType = 0;
    public Object tag = null;
    public String title = "";
    public long timestamp = 0;
    public int type = 0;
    public long updateTime = 0;
    public int year;

    public String buildDisplayText(String prefix) {
        // A null or empty prefix uses the date description; otherwise the text is the prefix, a
        // space and the formatted date.
        if (TextUtils.isEmpty(prefix)) {
            this.displayText = AppUtils.getDateDescription(ApplicationManager.appContext, false, true, true, this.year, this.month, this.day);
        } else {
            this.displayText = prefix + " " + AppUtils.formatDate(this.year, this.month, this.day);
        }
        // Computes year * 10000 + month * 100 + day; for example, 3, 4, 5 gives 30405. Values
        // order by year, then month, then day as long as month and day stay below 100.
        this.timestamp = (((long) this.year) * 10000) + (((long) this.month) * 100) + ((long) this.day);
        return this.displayText;
    }
}
