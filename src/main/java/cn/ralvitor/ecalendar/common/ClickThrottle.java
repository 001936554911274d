package cn.ralvitor.ecalendar.common;

public class ClickThrottle {

    /**
     * Static, so the throttle is shared by every caller.
     */
    private static long lastClickTime;

    /**
     * 判断两次点击的间隔，如果小于800，则认为是多次无效点击
     *
     * @return true 频繁点击；false 不频繁点击
     */
    public static boolean isRepeatedClick() {
        long clickTime = System.currentTimeMillis();
        long duration = clickTime - lastClickTime;
        // A repeated click does not update lastClickTime, so the 800 ms window counts from the
        // last accepted click. A zero or negative gap counts as a new click.
        if (0 < duration && duration < 800) {
            return true;
        } else {
            lastClickTime = clickTime;
            return false;
        }
    }
}
