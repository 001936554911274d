package cn.ralvitor.ecalendar;

import android.os.Message;

import cn.ralvitor.ecalendar.tools.life.LifeItemData;
import cn.ralvitor.ecalendar.tools.life.bean.LifeSection;

import java.util.ArrayList;

/**
 * Reloads astro data into the first card of the first type-5 item, then has the handler reapply
 * the same list as message 2. Only the first match is updated. If there is no type-5 item, no
 * message is sent.
 */
class AdapterRefreshRunnable implements Runnable {
    final LifeDayListView owner;

    AdapterRefreshRunnable(LifeDayListView listView) {
        owner = listView;
    }

    @Override
    public void run() {
        int count = owner.adapter.getCount();
        ArrayList items = owner.adapter.getItems();

        for (int i = 0; i < count; ++i) {
            if (((LifeItemData) items.get(i)).type == 5) {
                ((LifeSection) ((LifeItemData) items.get(i)).tag).cards.get(0).ad = owner.loadAstroData(owner.mActivity, true);
                Message msg = owner.handler.obtainMessage();
                msg.what = 2;
                msg.obj = items;
                owner.handler.sendMessage(msg);
                break;
            }
        }

    }
}
