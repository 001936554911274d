package cn.ralvitor.ecalendar.tools.life;

import cn.ralvitor.ecalendar.manager.NetworkUtils;
import cn.ralvitor.ecalendar.manager.UrlParamBuilder;

class AdReportRunnable implements Runnable {
    final ETADLayout layout;
    final String adKey;

    AdReportRunnable(ETADLayout layout, String adKey) {
        this.layout = layout;
        this.adKey = adKey;
    }

    /**
     * Each run sends a request for adKey with a new parameter builder, so no parameters carry over
     * between runs.
     */
    @Override
    public void run() {
        NetworkUtils.getInstance().request(this.adKey, new UrlParamBuilder());
    }
}
