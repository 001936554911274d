package cn.ralvitor.ecalendar.remind;

import cn.ralvitor.ecalendar.bean.AdDexBean;

class UgcAdDeliverRunnable implements Runnable {
    final UgcAdCallback owner;
    final Object result;

    UgcAdDeliverRunnable(UgcAdCallback callback, Object obj) {
        owner = callback;
        result = obj;
    }

    @Override
    public void run() {
        // The cast holds because loadUgcAd only delivers AdList items, which are AdDexBeans.
        owner.owner.view.showRemindItem((AdDexBean) result);
    }
}
