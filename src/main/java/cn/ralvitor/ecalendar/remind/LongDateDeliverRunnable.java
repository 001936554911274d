package cn.ralvitor.ecalendar.remind;

import cn.ralvitor.ecalendar.bean.AdDexBean;

class LongDateDeliverRunnable implements Runnable {
    final LongDateCallback owner;
    final Object result;

    LongDateDeliverRunnable(LongDateCallback callback, Object obj) {
        owner = callback;
        result = obj;
    }

    @Override
    public void run() {
        // The cast holds because loadAdInfo only delivers AdList items, which are AdDexBeans.
        owner.owner.view.showRemindItem((AdDexBean) result);
    }
}
