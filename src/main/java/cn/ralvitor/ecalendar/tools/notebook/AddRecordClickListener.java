package cn.ralvitor.ecalendar.tools.notebook;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

/**
 * One handler for every control on the add-record screen. Views are matched by identity.
 */
class AddRecordClickListener implements View.OnClickListener {
    final AddRecordActivity activity;

    AddRecordClickListener(AddRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressLint("StringFormatMatches")
    public void onClick(View view) {
        // While the voice recorder is showing, only the back button works. Every other control
        // shows a tip.
        if (view != activity.backButton && activity.voiceShowing) {
            AppUtils.showToast(activity.context, R.string.add_record_voice_tip);
            return;
        }
        if (view == activity.backButton) {
            AppUtils.hideKeyboard(activity.contentEdit);
            // Back asks about an ongoing recording first, then asks to confirm leaving if there is
            // content, and otherwise closes directly.
            if (activity.voiceShowing) {
                activity.showRecordingDialog();
            } else {
                if (activity.hasContent()) {
                    activity.showExitDialog();
                } else {
                    activity.close();
                }
            }
        } else if (view == activity.okButton) {
            AppUtils.hideKeyboard(activity.contentEdit);
            // System-calendar records are updated in place instead of being saved as new records.
            if (activity.isSysCalendar) {
                activity.saveSysCalendarEvent();
            } else {
                activity.saveAndFinish();
            }
        } else if (view == activity.bookLayout) {
            // Groups cannot be picked for system-calendar records. The chosen group returns with
            // request code 1000.
            if (activity.isSysCalendar) {
                AppUtils.showToast(activity.context, R.string.add_record_system_cat_tips);
            } else {
                AppUtils.hideKeyboard(activity.contentEdit);
                Intent intent = new Intent(activity, NoteBookGroupActivity.class);
                intent.putExtra("type", "TASK");
                intent.putExtra("isAdd", true);
                activity.startActivityForResult(intent, AddRecordActivity.REQUEST_SELCTGROUP);
            }
        } else if (view == activity.imageButton) {
            // Twelve pictures at most. The trailing placeholder is excluded from the count.
            if (activity.picturePaths.size() - 1 >= 12) {
                AppUtils.showToast(activity.context, String.format(activity.getResources().getString(R.string.select_picture_full, Integer.valueOf(12))));
            } else {
                activity.openPictureScreen(true, "");
            }
        } else if (view == activity.peopleButton) {
            activity.selectContacts();
        } else if (view == activity.addressButton) {
            AppUtils.hideKeyboard(activity.contentEdit);
            Intent intent = new Intent(activity, AddressSelectActivity.class);
            activity.startActivityForResult(intent, AddRecordActivity.REQUEST_SELCTPOI);
        } else if (view == activity.deleteAddressButton) {
            // Both address fields are cleared before 2007 redraws the address view.
            activity.placeAddress = "";
            activity.placeName = "";
            activity.handler.sendEmptyMessage(2007);
        } else if (view == activity.timeRecordsLayout || view == activity.startTimeLayout) {
            // With the keyboard open, the request is stored and the keyboard hidden. The following
            // resize sends 2000 with arg1 1, and that opens the picker.
            if (activity.keyboardOpen) {
                activity.pendingRequest = 0;
                AppUtils.hideKeyboard(activity.contentEdit);
            } else {
                activity.showDatePicker(true);
                activity.datePickerView.showStartPicker();
            }
        } else if (view == activity.endTimeLayout) {
            if (activity.keyboardOpen) {
                activity.pendingRequest = 1;
                AppUtils.hideKeyboard(activity.contentEdit);
            } else {
                activity.showDatePicker(true);
                activity.datePickerView.showEndPicker();
            }
        } else if (view == activity.noticeLayout) {
            // Notice and repeat cannot be edited for system-calendar records.
            if (activity.isSysCalendar) {
                AppUtils.showToast(activity.context, R.string.add_record_system_notice_tips);
            } else {
                if (activity.keyboardOpen) {
                    activity.pendingRequest = 2;
                    AppUtils.hideKeyboard(activity.contentEdit);
                } else {
                    activity.showNoticePanel();
                }
            }
        } else if (view == activity.replyLayout) {
            if (activity.isSysCalendar) {
                AppUtils.showToast(activity.context, R.string.add_record_system_reply_tips);
            } else {
                if (activity.keyboardOpen) {
                    activity.pendingRequest = 3;
                    AppUtils.hideKeyboard(activity.contentEdit);
                } else {
                    activity.showRepeatPanel();
                }
            }
        } else if (view == activity.voiceButton) {
            activity.switchRecordFragment(false);
        }
    }
}
