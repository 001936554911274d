package cn.ralvitor.ecalendar;

import android.content.Intent;
import android.view.View;

import cn.ralvitor.ecalendar.common.StatisticsUtils;
import cn.ralvitor.ecalendar.common.UmengStats;
import cn.ralvitor.ecalendar.tools.pubnotice.main.PublicNoticeMainActivity;

/**
 * Runs 200 ms after an item tap and opens the matching screen. Items are matched by identity
 * against menuItems, and year, month, day and catId are read when it runs, not when the item was
 * tapped.
 */
class ItemClickRunnable implements Runnable {

	final AddMenuView owner;
	final View clickedView;

	ItemClickRunnable(AddMenuView owner, View clickedView) {
		this.owner = owner;
		this.clickedView = clickedView;
	}

	@Override
	public void run() {
		// v是日程分类
		if (clickedView == owner.menuItems[0]) {
			// Flags do not follow item order: item 0 uses flag 1, item 1 uses 0, item 4 uses 5 and
			// item 5 uses 4.
			owner.launchAddActivity(1, owner.catId, owner.year, owner.month, owner.day);
			UmengStats.homeStart(owner.activity, "ugcAdd", "scheduleClick");

			if (owner.userType == 1) {
				// Event ids run from -1103 for item 0 to -1109 for the notice button. userType 1
				// is sent as "-1" and 0 as "0"; any other type records nothing.
				StatisticsUtils.addEvent("click", -1103, 22, 0, "-1", "");
			} else if (owner.userType == 0) {
				StatisticsUtils.addEvent("click", -1103, 22, 0, "0", "");
			}

		} else if (clickedView == owner.menuItems[1]) {
			owner.launchAddActivity(0, owner.catId, owner.year, owner.month, owner.day);
			UmengStats.homeStart(owner.activity, "ugcAdd", "noteClick");

			if (owner.userType == 1) {
				StatisticsUtils.addEvent("click", -1104, 22, 0, "-1", "");
			} else if (owner.userType == 0) {
				StatisticsUtils.addEvent("click", -1104, 22, 0, "0", "");
			}

		} else if (clickedView == owner.menuItems[2]) {
			owner.launchAddActivity(2, owner.catId, owner.year, owner.month, owner.day);
			UmengStats.homeStart(owner.activity, "ugcAdd", "todoClick");

			if (owner.userType == 1) {
				StatisticsUtils.addEvent("click", -1105, 22, 0, "-1", "");
			} else if (owner.userType == 0) {
				StatisticsUtils.addEvent("click", -1105, 22, 0, "0", "");
			}

		} else if (clickedView == owner.menuItems[3]) {
			owner.launchAddActivity(3, owner.catId, owner.year, owner.month, owner.day);
			UmengStats.homeStart(owner.activity, "ugcAdd", "festivalClick");

			if (owner.userType == 1) {
				StatisticsUtils.addEvent("click", -1106, 22, 0, "-1", "");
			} else if (owner.userType == 0) {
				StatisticsUtils.addEvent("click", -1106, 22, 0, "0", "");
			}

		} else if (clickedView == owner.menuItems[4]) {
			owner.launchAddActivity(5, owner.catId, owner.year, owner.month, owner.day);
			UmengStats.homeStart(owner.activity, "ugcAdd", "alarmClick");

			if (owner.userType == 1) {
				StatisticsUtils.addEvent("click", -1107, 22, 0, "-1", "");
			} else if (owner.userType == 0) {
				StatisticsUtils.addEvent("click", -1107, 22, 0, "0", "");
			}

		} else if (clickedView == owner.menuItems[5]) {
			owner.launchAddActivity(4, owner.catId, owner.year, owner.month, owner.day);
			UmengStats.homeStart(owner.activity, "ugcAdd", "lifeClick");

			if (owner.userType == 1) {
				StatisticsUtils.addEvent("click", -1108, 22, 0, "-1", "");
			} else if (owner.userType == 0) {
				StatisticsUtils.addEvent("click", -1108, 22, 0, "0", "");
			}

		} else if (clickedView == owner.menuItems[6]) {
			// The notice button bypasses launchAddActivity and sends no UmengStats event.
			Intent intent = new Intent(owner.activity, PublicNoticeMainActivity.class);
			owner.activity.startActivity(intent);

			if (owner.userType == 1) {
				StatisticsUtils.addEvent("click", -1109, 22, 0, "-1", "");
			} else if (owner.userType == 0) {
				StatisticsUtils.addEvent("click", -1109, 22, 0, "0", "");
			}

		}
	}

}
