package cn.ralvitor.ecalendar.tools.life;

import android.view.View;

import cn.ralvitor.ecalendar.bean.BirthdayItem;

class ContactClickListener implements View.OnClickListener {
	final ContactBirthdayCard card;
	final BirthdayItem item;

	ContactClickListener(ContactBirthdayCard cd, BirthdayItem bi) {
		card = cd;
		item = bi;
	}

	@Override
	public void onClick(View v) {
		// A negative noticeId means no reminder exists yet, so add one. Otherwise remove it.
		if (item.noticeId < 0) {
			card.addBirthdayNotice(item);
		} else {
			card.removeBirthdayNotice(item);
		}
	}
}
