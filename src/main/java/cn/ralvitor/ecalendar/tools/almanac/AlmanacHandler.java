package cn.ralvitor.ecalendar.tools.almanac;

import android.os.Handler;
import android.os.Message;

import cn.ralvitor.ecalendar.bean.AlmanacDay;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

/**
 * Handles almanac messages 102 to 106 on the view's thread.
 */
class AlmanacHandler extends Handler {
    final AlmanacView owner;

    AlmanacHandler(AlmanacView almanacView) {
        this.owner = almanacView;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 102) {
            AlmanacDay clickData = (AlmanacDay) msg.obj;
            // The key comes from the date selected when the message is handled, not when the
            // request was made.
            String key = this.owner.dateKey(this.owner.selectedYear, this.owner.selectedMonth, this.owner.selectedDay);
            if (clickData != null) {
                // Names are joined before caching, so cached entries never need joining again. A
                // 102 reply always overwrites the cache entry.
                clickData.joinItemNames();
                this.owner.yunshiCache.put(key, clickData);
                this.owner.setTodayYunShi(clickData);
            }
        } else if (msg.what == 103) {
            String key2 = this.owner.dateKey(this.owner.selectedYear, this.owner.selectedMonth, this.owner.selectedDay);
            // A cached entry for the selected date takes precedence over the message payload
            if (this.owner.yunshiCache.containsKey(key2)) {
                this.owner.setNowAlmanacData(this.owner.yunshiCache.get(key2));
                return;
            }
            // With no cache entry and a null payload, nothing is shown.
            AlmanacDay cache = (AlmanacDay) msg.obj;
            if (cache != null) {
                cache.joinItemNames();
                this.owner.yunshiCache.put(key2, cache);
                this.owner.setNowAlmanacData(cache);
            }
        } else if (msg.what == 104) {
            AppUtils.showToast(this.owner.activity, R.string.almanac_net_error);
        } else if (msg.what == 105) {
            this.owner.updateAlmanacDetails();
        } else if (msg.what == 106) {
            this.owner.adjustLayout();
        }
    }
}
