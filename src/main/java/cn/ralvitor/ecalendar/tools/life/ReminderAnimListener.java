package cn.ralvitor.ecalendar.tools.life;

import android.view.View;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.ReminderManager;
import cn.ralvitor.ecalendar.model.TimedEntry;
import cn.ralvitor.ecalendar2.R;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

import de.greenrobot.event.EventBus;

/**
 * Finishes a remind click after the fly animation by clearing the overlay, then saving and
 * scheduling the reminder exactly as the non-animated branch of LifeNoticeCard.onClick does.
 */
class ReminderAnimListener extends AnimatorListenerAdapter {
	final LifeNoticeCard owner;

	ReminderAnimListener(LifeNoticeCard card) {
		owner = card;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		super.onAnimationEnd(animation);
		// Removing the icon and hiding the mask stops the overlay from catching further taps.
		owner.maskLayout.removeAllViews();
		owner.maskLayout.setVisibility(View.GONE);
		long ret = owner.insertReminder();
		if (ret > 0) {
			owner.noticeBean.cacheTime = ret;
			ReminderManager.getInstance(owner.activity)
					.scheduleReminder((int) ret, 5,
							8, 8001);
			owner.refreshRemindButtons();
			owner.noticeBean.showNum++;
			if (owner.noticeBean.showNum > 0) {
				owner.countView.setVisibility(View.VISIBLE);
				owner.countView
						.setText(String
								.format(owner.activity
										.getString(R.string.str_tag_focus_num),
										AppUtils.formatCount(owner.noticeBean.showNum)));
			} else {
				owner.countView.setVisibility(View.GONE);
			}
			TimedEntry entry = new TimedEntry();
			entry.time = ret;
			entry.index = owner.noticeBean.itemId;
			EventBus.getDefault().post(entry);
		} else {
			AppUtils.showToast(owner.activity, "未保存成功，请重试");
		}
	}
}
