package cn.ralvitor.ecalendar.tools.weather;

import android.os.Handler;
import android.os.Message;

import cn.ralvitor.ecalendar.manager.AppUtils;

/**
 * Created in a HotCityView field initializer, so messages run on the thread that built the view.
 * Both cases refresh the same way; only the log differs.
 */
class HotCityHandler extends Handler {
    final HotCityView owner;

    HotCityHandler(HotCityView owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {

        // loaded from local cache
        case 0:
            owner.refreshAdapter();
            AppUtils.log("hotcity from local done");
            break;

        // loaded from server
        case 1:
            owner.refreshAdapter();
            AppUtils.log("hotcity from server done");
            break;
        }
        super.handleMessage(msg);
    }

}
