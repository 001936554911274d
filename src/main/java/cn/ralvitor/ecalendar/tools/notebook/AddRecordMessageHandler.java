package cn.ralvitor.ecalendar.tools.notebook;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.tools.task.util.CalendarEventModel;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;

/**
 * Runs on the looper it was created on. Listeners and worker threads of AddRecordActivity send
 * their screen updates here as message codes.
 */
class AddRecordMessageHandler extends Handler {
    final AddRecordActivity activity;

    AddRecordMessageHandler(AddRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages can still arrive after the activity starts finishing, for example from
        // AddRecordPathsThread. They are dropped so a closing screen's views are not touched.
        if (activity.isFinishing()) {
            return;
        }
        switch (msg.what) {
            case 2007:
                activity.updateAddressView();
                break;
            case 2006:
                activity.setBookShow();
                break;
            case 2009:
                // The repeat panel was submitted or cancelled. panelMode -1 marks no panel as
                // open, and the repeat text is rebuilt from the current record values.
                activity.panelMode = -1;
                activity.setContainerVisible(false);
                activity.replyText.setText(DateUtils.formatBeforeDate(
                        activity.recordInfo.cycle, activity.recordInfo.cycleWeek,
                        activity.recordBean.stop_date, activity.recordInfo.isNormal));
                break;
            case 2008:
                activity.panelMode = -1;
                activity.setContainerVisible(false);
                // ringType 0 means no reminder. All-day records show their single advance from
                // recordInfo, and timed records show the advances array from recordBean.
                if (activity.recordInfo.isRing == 0) {
                    activity.noticeText.setText(activity.context.getResources()
                            .getString(R.string.noNotice));
                } else {
                    if (activity.recordBean.is_allday == 1) {
                        activity.noticeText.setText(DateUtils.getAllDayNoticeName(activity.recordInfo.advance));
                    } else {
                        activity.noticeText.setText(DateUtils.getNoticeNames(activity.recordBean.advances));
                    }
                }
                break;
            case 2005:
                activity.showPeoples(false);
                break;
            case 2003:
                activity.picturePaths.clear();
                activity.showPictures(false);
                break;
            case 2004:
                // An empty contacts JSON string hides the people row without parsing.
                if (activity.contactsJson.length() > 0) {
                    activity.parseContacts();
                    activity.showPeoples(activity.peoples.size() > 0);
                } else {
                    activity.showPeoples(false);
                }
                break;
            case 2001:
                // From AddRecordPathsThread the message carries the new pictures. The trailing
                // "add picture" placeholder is dropped and appended again after them, even when
                // no image was added, so size() - 1 keeps counting real pictures.
                if (msg.obj != null) {
                    if (activity.picturePaths.size() > 0) {
                        activity.picturePaths.remove(activity.picturePaths.size() - 1);
                    }
                    activity.picturePaths.addAll((ArrayList<String>) msg.obj);
                    activity.picturePaths.add("");
                }
                activity.showPictures(true);
                break;
            case 2000:
                // arg1 == 1: the keyboard has closed, so the panel requested while it was open can be shown
                if (msg.arg1 == 1) {
                    // pendingRequest codes are 0 start picker, 1 end picker, 2 notice panel and 3
                    // repeat panel. It is reset to -1 so a later keyboard close reopens nothing.
                    if (activity.pendingRequest == 0) {
                        activity.showDatePicker(true);
                        activity.datePickerView.showStartPicker();
                    } else if (activity.pendingRequest == 1) {
                        activity.showDatePicker(true);
                        activity.datePickerView.showEndPicker();
                    } else if (activity.pendingRequest == 2) {
                        activity.showNoticePanel();
                    } else if (activity.pendingRequest == 3) {
                        activity.showRepeatPanel();
                    }
                    activity.pendingRequest = -1;
                } else {
                    // arg1 2 means the keyboard opened. The container stays visible only while the
                    // voice recorder is showing.
                    if (!activity.voiceShowing) {
                        activity.setContainerVisible(false);
                    }
                }
                break;
            case 2010:
                // msg.obj must be an Integer holding a height in pixels. AddRecordLayoutListener
                // sends it once, while canSave is still set.
                activity.contentEdit.setMinHeight(((Integer) msg.obj).intValue());
                activity.timeLayout.setVisibility(View.VISIBLE);
                activity.initData();
                break;
            case 2011:
                // Needs API 14 or later. The result of findAccountIndex is used directly as a list
                // index, so it must be valid within calendarAccounts.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    if (activity.isSysCalendar) {
                        int accountIndex = activity.findAccountIndex(activity.calendarAccounts,
                                activity.recordInfo.eventModel.calendarId);
                        activity.recordInfo.eventModel.calendarId =
                                activity.calendarAccounts.get(accountIndex).id;
                        activity.recordInfo.eventModel.accountName =
                                activity.calendarAccounts.get(accountIndex).accountName;
                        activity.cal = new CalendarEventModel(activity.context);
                        AppUtils.syncSystemCalendar(activity.context, activity.cal, activity.recordInfo, 0);
                    }
                }
                activity.initOldRecord();
                break;
            case 2012:
                if (activity.mRecordFragment != null) {
                    activity.mRecordFragment.toggleRecording();
                }
                break;
            default:
                break;
        }
    }
}
