/*
 * Stand-in for ActivityData of the third-party ad network's SDK: one ad of an AdLoader result.
 * The stand-in loaders never return one, so nothing is ever shown, counted or opened; the
 * reporting calls do nothing.
 */
package cn.ralvitor.ecalendar.ad;

public class ActivityData {
    public String title = "";
    public String subtitle = "";
    public String icon = "";
    public String tag = "";
    public String imageUrl = "";
    /** 1 running, 2 ended */
    public int status = 0;

    public void onShown() {
    }

    public void setClickInfo(long time, float downX, float downY, float upX, float upY) {
    }

    public void onClicked(boolean isSplash) {
    }

    public void trackViews() {
    }

    public void handleClick(boolean isSplash) {
    }
}
