package cn.ralvitor.ecalendar.tools.share;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

/**
 * The no-argument Handler binds to the looper of the thread that built the dialog. Dialog and
 * toast calls here run there.
 */
class ShareMessageHandler extends Handler {
    ShareDialog owner;
    ShareMessageHandler(ShareDialog dialog){
        owner=dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Order on success: the caller's listener, then the post report (which clears
            // shareTarget), then the reward check.
            case 1:
                // the listeners take a finished share as the successful one (a toast, a count,
                // "_share_succ"), and the other call as a cancel
                if(owner.listener!=null){
                    owner.listener.onShareFinished();
                }
                owner.reportShareSuccess(owner.shareTarget);
                owner.checkSignReward();
                break;
            case 2:
                AppUtils.showToast(owner.activity, owner.appContext.getResources().getString(R.string.share_fail));
                if(owner.listener!=null){
                    owner.listener.onShareFailed();
                }
                break;
            case 0:
                if(owner.listener!=null){
                    owner.listener.onShareSucceeded();
                }
                break;
            case 3:
                // A new progress dialog is built on every prepare. It is shown only while the
                // share dialog is still showing.
                owner.progressDialog = AppUtils.createProgressDialog(owner.activity, owner.appContext.getResources().getString(R.string.share_now),true);
                owner.progressDialog.setCanceledOnTouchOutside(true);
                owner.progressDialog.setOnCancelListener(new ProgressCancelListener(this));
                if(!owner.activity.isFinishing()&&owner.isShowing()){
                    owner.progressDialog.show();
                }
                break;
            case 4:
                if(owner.progressDialog!=null&&owner.progressDialog.isShowing()&&owner.isShowing()){
                    owner.progressDialog.dismiss();
                }
                break;
            case 8:
                AppUtils.showToast(owner.appContext,R.string.no_app_can_use);
                // falls through to show the message text, if any
            case 10:
                String error = msg.getData().getString("msg");
                if (!TextUtils.isEmpty(error)) {
                    AppUtils.showToast(owner.activity, error);
                }
                break;
            case 6:
                Toast.makeText(owner.appContext, owner.appContext.getResources().getString(R.string.more_share_23), Toast.LENGTH_SHORT).show();
                break;
            // arg1 holds the credits and obj the task name, as sent by SignCheckCallback.
            case 11:
                AppUtils.showToast(owner.activity, (String) msg.obj + owner.activity.getString(R.string.sign_task_complete)
                        + msg.arg1 + owner.activity.getString(R.string.sign_coins));
                break;
            case 12:
                AppUtils.showToast(owner.activity, owner.appContext.getResources().getString(R.string.share_success));
                break;
            default:
                break;
        }
    }
}
