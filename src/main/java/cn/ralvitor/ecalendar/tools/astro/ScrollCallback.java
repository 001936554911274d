package cn.ralvitor.ecalendar.tools.astro;

import android.view.View;

/**
 * Gets the scroll offsets of an AstroView page, so the screen can collapse or show its header in
 * step with the page.
 */
public interface ScrollCallback {
    void onScrollChanged(View view, int l, int t, int oldl, int oldt);
}
