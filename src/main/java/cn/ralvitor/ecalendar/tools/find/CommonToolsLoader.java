package cn.ralvitor.ecalendar.tools.find;

import android.text.TextUtils;

/**
 * Fetches one page for CommonToolsFragment off the main thread. It reads key and pageNumber when
 * it runs.
 */
class CommonToolsLoader implements Runnable {
    final CommonToolsFragment fragment;

    CommonToolsLoader(CommonToolsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        String ADJsonStr = fragment.peacockManager.getCommonADJSONDataNet(fragment.context.getApplicationContext(), 47, fragment.key, fragment.pageNumber);
        if (!TextUtils.isEmpty(ADJsonStr)) {
            fragment.parseTools(ADJsonStr);
        } else if (fragment.pageNumber == 2) {
            fragment.loadLocalTools();
        }
        // Always schedules an exposure measurement 500 ms later, whether or not anything loaded.
        fragment.handler.sendEmptyMessageDelayed(1, 500L);
    }
}
