package cn.ralvitor.ecalendar.tools.notice;

import android.text.TextUtils;

import cn.ralvitor.ecalendar.common.EditDialog;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

/**
 * Mode 0 handles phone input and mode 1 the sign text.
 */
class InputResultCallback implements EditDialog.InputCallback {
    final AddBirthdayFragment owner;
    final int mode;

    InputResultCallback(AddBirthdayFragment owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public void onInput(String result) {
        switch (mode) {
            case 0:
                // Empty phone input changes nothing and schedules no keyboard hiding.
                if (!TextUtils.isEmpty(result)) {
                    if(!AppUtils.isPhoneNumber(result)){
                        owner.editDialog.showError(owner.getResources().getString(R.string.errorPhoneNum));
                        // keepShowing is static on EditDialog, so it affects whichever dialog
                        // reads it next. Here true keeps the dialog open for another try.
                        EditDialog.keepShowing = true;
                    }else{
                        owner.role.phone = result;
                        owner.phoneText.setText(result);
                        EditDialog.keepShowing = false;
                        // Hides the keyboard 100 ms later on the owner's handler rather than at
                        // once.
                        owner.handler.postDelayed(new PhoneInputDelayRunnable(this), 100);
                    }
                }
                break;
            case 1:
                if (!TextUtils.isEmpty(result)) {
                    owner.role.sign = result;
                    owner.smsNameText.setText(result);
                    EditDialog.keepShowing = false;
                }
                // Unlike phone mode, the hiding is scheduled even for empty input.
                owner.handler.postDelayed(new SignInputDelayRunnable(this), 100);
                break;
        }
    }

    @Override
    public void onCancel() {
        // Cancelling also hides the keyboard after 100 ms.
        owner.handler.postDelayed(new CancelInputDelayRunnable(this), 100);
    }
}
