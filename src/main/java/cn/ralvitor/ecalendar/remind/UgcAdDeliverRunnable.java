package cn.ralvitor.ecalendar.remind;

import cn.ralvitor.ecalendar.bean.AdDexBean;

class UgcAdDeliverRunnable implements Runnable {
    final UgcAdCallback owner;
    final Object result;

    UgcAdDeliverRunnable(UgcAdCallback ugcadcallback, Object obj) {
        owner = ugcadcallback;
        result = obj;
    }

    @Override
    public void run() {
        // The cast holds because loadUgcAd only delivers AdList items, which are AdDexBeans.
        owner.owner.view.showRemindItem((AdDexBean) result);
    }
}
