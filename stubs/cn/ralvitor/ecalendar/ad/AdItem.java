/*
 * Stand-in for AdItem of the third-party ad network's SDK: one native ad of an AdLoader2 result.
 * The stand-in loader never returns one; the reporting calls do nothing.
 */
package cn.ralvitor.ecalendar.ad;

public class AdItem {
    public String title = "";
    public String desc = "";
    public String iconUrl = "";
    public String imgUrl = "";

    public void trackViews() {
    }

    public void handleClick(boolean isSplash) {
    }
}
