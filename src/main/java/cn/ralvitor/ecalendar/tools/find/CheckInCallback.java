package cn.ralvitor.ecalendar.tools.find;

import cn.ralvitor.ecalendar.sign.SignBean;
import cn.ralvitor.ecalendar.sign.SignManager;

/**
 * 签到回调处理
 */
class CheckInCallback implements SignManager.CheckInListener {
    final FindFragment fragment;
    
    CheckInCallback(FindFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public boolean checkIn(boolean isCheckIned, SignBean result) {
        // Rewards are handled on the UI thread, and only after a successful check-in while the
        // activity is still running.
        if (isCheckIned && fragment.activity != null && !fragment.activity.isFinishing()) {
            fragment.activity.runOnUiThread(new CheckInRewardTask(this, result));
        }
        return false;
    }
}
