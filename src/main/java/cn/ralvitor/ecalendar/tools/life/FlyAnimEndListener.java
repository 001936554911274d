package cn.ralvitor.ecalendar.tools.life;

import android.view.View;

import cn.ralvitor.ecalendar.model.TimedEntry;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.ReminderManager;
import cn.ralvitor.ecalendar2.R;

/**
 * Runs when the fly animation ends. It clears the overlay first, then performs the same save,
 * notify and count update as the non-animated path in onClick.
 */
class FlyAnimEndListener extends com.nineoldandroids.animation.AnimatorListenerAdapter {
	final LifeReminderCard host;
	FlyAnimEndListener(LifeReminderCard host_) {
		host = host_;
	}
	@Override
	public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
		super.onAnimationEnd(animation);
		host.maskLayout.removeAllViews();
		host.maskLayout.setVisibility(View.GONE);
		// The save happens only after the icon lands, so a failure toast appears once the
		// animation has finished.
		long id = host.saveReminder();
		if(id > 0){
			host.item.reminderId = id;
			ReminderManager.getInstance(host.activity).notifyChanged((int) id, 5, 8, 8001);
			host.refreshReminderButtons();
			host.item.focusCount++;
			if (host.item.focusCount > 0) {
				host.followView.setVisibility(View.VISIBLE);
				host.followView.setText(String.format(host.activity.getString(R.string.str_tag_focus_num),
						AppUtils.formatNumber(host.item.focusCount)));
			} else {
				host.followView.setVisibility(View.GONE);
			}
			TimedEntry timedEntity = new TimedEntry();
			timedEntity.time = id;
			timedEntity.index = host.item.itemId;
			de.greenrobot.event.EventBus.getDefault().post(timedEntity);
		}else{
			AppUtils.showToast(host.activity, "未保存成功，请重试");
		}
	}
}
