package cn.ralvitor.ecalendar.remind;

import cn.ralvitor.ecalendar.bean.AdDexBean;

/**
 * Methods are called on the UI thread by the callbacks' runnables.
 */
public interface RemindView {

    void showRemindItem(AdDexBean bean);

    void showDateInfo(Object obj);

    void showDefaultTips();

    void showNoData();

}
