package cn.ralvitor.ecalendar.tools.find;

import cn.ralvitor.ecalendar2.R;
import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.sign.SignBean;

/**
 * 签到奖励处理任务
 */
class CheckInRewardTask implements Runnable {
    final CheckInCallback parent;
    final SignBean result;
    
    CheckInRewardTask(CheckInCallback parent, SignBean result) {
        this.parent = parent;
        this.result = result;
    }
    
    @Override
    public void run() {
        // A null result or zero credits records nothing and shows no toast.
        if (result != null && result.credits != 0) {
            parent.fragment.signManager.addTaskRecord("ZHWNL_CHECKIN", System.currentTimeMillis());
            // dataManager may not be set yet, so it is created here from the application context.
            if (parent.fragment.dataManager == null) {
                parent.fragment.dataManager = ECalendarPrefs.getInstance(parent.fragment.activity.getApplicationContext());
            }
            int scores = parent.fragment.dataManager.getScoresAfterLastClickSign();
            // Credits add up across check-ins: 20 stored plus 5 earned saves 25.
            scores += result.credits;
            parent.fragment.dataManager.setScoresAfterLastClickSign(scores);
            // No toast unless the fragment is added, since getString needs an attached fragment.
            if (parent.fragment.isAdded()) {
                AppUtils.showToast(parent.fragment.activity, 
                    parent.fragment.getString(R.string.sign_success) + result.credits + parent.fragment.getString(R.string.sign_coins));
            }
        }
    }
}
