package cn.ralvitor.ecalendar.tools.life;

import android.view.View;
import android.view.ViewGroup;

import java.util.Hashtable;

public class AdExposureUtil {
    /**
     * The getters create these tables lazily and clearTimes drops them, so a getter called after
     * clearing returns a new empty table.
     */
    private static Hashtable<Integer, Long> exposureTimes;
    private static Hashtable<Integer, Long> reportTimes;

    public static Hashtable<Integer, Long> getExposureTimes() {
        if (exposureTimes == null) {
            exposureTimes = new Hashtable<>();
        }
        return exposureTimes;
    }

    public static Hashtable<Integer, Long> getReportTimes() {
        if (reportTimes == null) {
            reportTimes = new Hashtable<>();
        }
        return reportTimes;
    }

    public static void clearTimes() {
        if (exposureTimes != null) {
            exposureTimes.clear();
            exposureTimes = null;
        }
        if (reportTimes != null) {
            reportTimes.clear();
            reportTimes = null;
        }
    }

    /**
     * Walks the view tree and lets each visible ETADLayout report itself for the top..bottom
     * range. A visible ETADLayout passed in directly is reported without descending into it.
     * Exceptions are printed and swallowed.
     */
    public static synchronized void trackExposure(ViewGroup v, int top, int bottom) {
        if (v != null) {
            try {
                if (v.getVisibility() == View.VISIBLE && (v instanceof ETADLayout)) {
                    ((ETADLayout) v).reportViewIfVisible(top, bottom);
                } else {
                    int size = v.getChildCount();
                    int i = 0;
                    while (true) {
                        int i2 = i;
                        if (i2 < size) {
                            View view = v.getChildAt(i2);
                            // Skips hidden children, non-ViewGroup views, and any child whose tag
                            // is the String "none", which prunes that whole subtree.
                            if (view.getVisibility() == View.VISIBLE && (view instanceof ViewGroup) && (view.getTag() == null || !(view.getTag() instanceof String) || !view.getTag().equals("none"))) {
                                if (view instanceof ETADLayout) {
                                    ((ETADLayout) view).reportViewIfVisible(top, bottom);
                                } else {
                                    // The recursive call re-enters the class lock, which Java
                                    // allows.
                                    trackExposure((ViewGroup) view, top, bottom);
                                }
                            }
                            i = i2 + 1;
                        } else {
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
