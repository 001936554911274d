package cn.ralvitor.ecalendar.settings;

import cn.ralvitor.ecalendar.manager.AppUtils;

class ThirdPartyLaunchTask implements Runnable {
    final ThirdPartyProxyActivity activity;

    ThirdPartyLaunchTask(ThirdPartyProxyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            activity.startActivity(activity.baiduintent);
        } catch (Exception e) {
            AppUtils.log("e", "ThirdPartyProxyActivity", e.getMessage());
        }
        // Finishes whether or not the launch succeeded, so the proxy never stays open.
        activity.finish();
    }
}
