package cn.ralvitor.ecalendar.manager;

import cn.ralvitor.ecalendar.common.HolidayDb;
import cn.ralvitor.ecalendar.model.ThemeInfo;
import cn.ralvitor.ecalendar.refactoring.gson.bean.HolidayInfoBean;

/**
 * Imports the bundled holiday JSON off the calling thread. Storing update "1" stops
 * importHolidaysFromAssets, which runs only while the value is 0, from repeating it. Failures are
 * logged and swallowed.
 */
final class HolidaySyncTask implements Runnable {
	final String json;
	final HolidayDb holidayDb;

	HolidaySyncTask(String json, HolidayDb holidayDb) {
		this.json = json;
		this.holidayDb = holidayDb;
	}

	@Override
	public void run() {
		try {
			HolidayInfoBean info = HolidayInfoBean.convert2DataBean(json);
			holidayDb.clearHolidays();
			holidayDb.beginTransaction();
			try {
			//save holidays data to DB
			HolidayManager.saveHolidays(info.holidays.cn, holidayDb, "cn");
			HolidayManager.saveHolidays(info.holidays.hk, holidayDb, "hk");
			HolidayManager.saveHolidays(info.holidays.tw, holidayDb, "tw");
			HolidayManager.saveHolidays(info.holidays.ma, holidayDb, "ma");
			holidayDb.putConfig("update", "1");
			holidayDb.setTransactionSuccessful();
			} finally {
				holidayDb.endTransaction();
			}
			de.greenrobot.event.EventBus.getDefault().post(new ThemeInfo());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
