package cn.ralvitor.ecalendar.tools.notice;

import android.os.Handler;
import android.os.Message;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.tools.notebook.NotebookUtils;
import cn.ralvitor.ecalendar2.R;

/**
 * Message 2000 refreshes the notice label, 2002 applies imported contacts, and 2003 refreshes the
 * date-time label.
 */
class UpdateHandler extends Handler {
    final AddBirthdayFragment owner;

    UpdateHandler(AddBirthdayFragment owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 2000:
                // isRing 0 shows the no-notice text. Any other value lists the advance
                // notices.
                if (owner.reminder.isRing == 0) {
                    owner.noticeText.setText(owner.context.getResources().getString(R.string.noNotice));
                } else {
                    owner.noticeText.setText(NotebookUtils.getNoticeNames(owner.birthdayData.advances));
                }
                break;
            case 2002:
                owner.parsePeopleJson();
                // Only the first contact fills the name and phone fields, and the cursor is placed
                // after the name.
                if (owner.peopleItems.size() > 0) {
                    owner.importButton.setViewText(owner.getString(R.string.btn_edit));
                    owner.nameEdit.setText(owner.peopleItems.get(0).name);
                    owner.nameEdit.setSelection(owner.peopleItems.get(0).name.length());
                    // Spaces are removed before validation. An invalid number leaves role.phone
                    // unchanged and shows a toast.
                    String phone = owner.peopleItems.get(0).phone.replaceAll(" ", "");
                    if(!AppUtils.isPhoneNumber(phone)){
                        AppUtils.showToast(owner.context, owner.getResources().getString(R.string.errorPhoneNum));
                    }else{
                        owner.role.phone = phone;
                        owner.phoneText.setText(phone);
                    }
                }
                break;
            case 2003:
                // isNormal 1 formats as solar, and any other value formats as lunar.
                owner.timeText.setText(NotebookUtils.formatDate(owner.reminder.startYear, owner.reminder.startMonth, owner.reminder.startDate, owner.reminder.isNormal ==1 ? true : false) + " " + AppUtils.formatTime(owner.reminder.startHour, owner.reminder.startMinute));
                break;
        }
    }
}
