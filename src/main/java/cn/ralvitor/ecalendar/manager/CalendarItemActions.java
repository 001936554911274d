package cn.ralvitor.ecalendar.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.bean.CalendarEvent;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.ConfirmDialog;
import cn.ralvitor.ecalendar.common.GlobalData;
import cn.ralvitor.ecalendar.common.NoticeDialog;
import cn.ralvitor.ecalendar.refactoring.bean.CalendarRecordBean;
import cn.ralvitor.ecalendar.tools.alarm.AlarmSettingActivity;
import cn.ralvitor.ecalendar.tools.notebook.AddRecordActivity;
import cn.ralvitor.ecalendar.tools.notebook.AddRichNoteActivity;
import cn.ralvitor.ecalendar.tools.notebook.RecordsDetialsActivity;
import cn.ralvitor.ecalendar.tools.notice.AddFestivalActivity;
import cn.ralvitor.ecalendar.tools.notice.NoticeDetailActivity;
import cn.ralvitor.ecalendar.tools.share.ShareDialog;
import cn.ralvitor.ecalendar.tools.task.util.TaskUtil;
import cn.ralvitor.ecalendar.tools.todo.TodoEditActivity;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;

/**
 * Opens detail, edit, share and delete flows for a CalendarEvent, choosing the screen by subCatId
 * and lineType.
 */
public class CalendarItemActions {
    NoticeDialog dialog;
    Activity activity;

    public static interface ItemCallback {
        public void onResult(CalendarEvent model);
    }

    public CalendarItemActions(Activity activity) {
        dialog = new NoticeDialog(activity);
        this.activity = activity;
    }

    /**
     * The handler binds to the Looper of the thread constructing this object, so construction must
     * happen on a looper thread.
     */
    private Handler handler = new ItemActionHandler(this);

    public void viewItem(CalendarEvent model) {
        openDetail(model);
    }

    /**
     * Sets which optional menu buttons show. Preloaded items get only the second; 999, 998 and
     * extraFlagB items get neither; 1000 gets both; 5019 and 5017 get only the second; others get
     * both.
     */
    public void showActionMenu(final CalendarEvent model, final ItemCallback callback, final String key) {

        if (model.otherData.contains("preLoadData_")) {
            dialog.setOptionalButtonsVisible(false, true);
        } else if (model.subCatId != 999 && model.subCatId != 998 && !model.extraFlagB) {
            if (model.subCatId == 1000) {
                dialog.setOptionalButtonsVisible(true, true);
            } else {
                if (model.subCatId != 5019==true && model.subCatId != 5017==true) {
                    dialog.setOptionalButtonsVisible(true, true);
                } else
                    dialog.setOptionalButtonsVisible(false, true);
            }
        } else
            dialog.setOptionalButtonsVisible(false, false);

        dialog.setListener(new MenuItemListener(this, model, callback, key));
        dialog.show();
    }

    private void openDetail(CalendarEvent model) {
        if (model.subCatId == 5001 || model.lineType == 2) {
            Intent intent = new Intent(activity, NoticeDetailActivity.class);
            // The notice screen receives extraCode, extraFlag and extraType as year, month and
            // date.
            intent.putExtra("isAdC7", model.extraFlagB);
            intent.putExtra("year", model.extraNum1);
            intent.putExtra("month", model.extraNum2);
            intent.putExtra("date", model.extraNum3);
            intent.putExtra("dataId", model.id);
            intent.putExtra("sub_catid", model.subCatId);
            intent.putExtra("isRing", model.isRing);
            activity.startActivity(intent);
        } else if (model.lineType == 4) {
            Intent intent = new Intent(activity, TodoEditActivity.class);
            intent.putExtra("id", model.id);
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(activity, RecordsDetialsActivity.class);
            intent.putExtra("noteId", model.id);
            intent.putExtra("isSysCalendar", model.extraToggle1);
            intent.putExtra("sub_catid", model.subCatId);
            intent.putExtra("line_type", model.lineType);
            // System calendar items pass their bean through GlobalData, not the intent; such a
            // model must be a CalendarRecordBean.
            if (model.extraToggle1) {
                GlobalData.calendarHelper = ((CalendarRecordBean) model).sysCalendarItemBean;
            }
            activity.startActivity(intent);
        }
    }

    public void shareItem(CalendarEvent model) {
        ShareDialog shareDialog = new ShareDialog(activity);
        ArrayList<String> thumbs = new ArrayList<>();
        // Only records carry media, so images are gathered only when the item is not 5001,
        // lineType 2 or lineType 4.
        if (5001 != model.subCatId && 2 != model.lineType && 4 != model.lineType) {
            CalendarRecordBean crb = new CalendarRecordBean();
            crb.setRing(model.data);
            if (crb.recordBean != null && crb.recordBean.medias != null && crb.recordBean.medias.size() > 0) {
                for (int i = 0; i < crb.recordBean.medias.size(); i++) {
                    // Only media of type 1 become share thumbnails; the first one found is used.
                    if (crb.recordBean.medias.get(i).type == 1)
                        thumbs.add(crb.recordBean.medias.get(i).path);
                }
            }
        }

        if (thumbs.size() > 0)
            shareDialog.setShareInfo(getShareTitle(model), getShareContent(model), AppUtils.getImagePath(activity, thumbs.get(0), "", true), "");
        else {
            // Without a thumbnail, the share image path falls back to shot.jpg in the temp dir,
            // and a screenshot is taken 100 ms later.
            shareDialog.setShareInfo(getShareTitle(model), getShareContent(model), AppConstants.tempDir + "shot.jpg", "");
            handler.postDelayed(new DelayedScreenshotTask(this), 100);
        }
        shareDialog.setPendingShareType(model.id);
        shareDialog.setImagePath(model.serverId);
        shareDialog.setPreloaded();

        shareDialog.show();
    }

    /**
     * For lineType 8, 8002 uses the app name, 8001 and below use title or note, and higher codes
     * give an empty title. Notes (lineType 1) always use the note text.
     */
    private String getShareTitle(CalendarEvent model) {
        String shareTitle = "";
        if (model.lineType == 8) {
            if (model.subCatId == 8002) {
                shareTitle = activity.getString(R.string.app_name3);
            } else if (model.subCatId <= 8001) {
                shareTitle = TextUtils.isEmpty(model.title) ? model.note : model.title;
            }
        } else {
            shareTitle = (model.lineType == 1) ? model.note : (TextUtils.isEmpty(model.title) ? model.note : model.title);
        }
        return shareTitle;
    }

    /**
     * Notes share their title as content; other types share the start date text plus its detail
     * text, with isNormal equal to 1 passed as the date flag.
     */
    private String getShareContent(CalendarEvent model) {
        String shareContent = "";
        if (model.lineType == 8) {
            if (model.subCatId == 8002) {
                shareContent = model.note;
            } else if (model.subCatId <= 8001) {
                shareContent = AppUtils.getDateText(model.startYear, model.startMonth, model.startDate, model.isNormal == 1)
                        + AppUtils.getDateDetailText(activity, model.startYear, model.startMonth, model.startDate, model.isNormal == 1);
            }
        } else {
            String shareTitle = (model.lineType == 1) ? model.title : AppUtils.getDateText(model.startYear, model.startMonth, model.startDate, model.isNormal == 1)
                    + AppUtils.getDateDetailText(activity, model.startYear, model.startMonth, model.startDate, model.isNormal == 1);
            shareContent = shareTitle;
        }
        return shareContent;
    }

    public void viewItemDetail(CalendarEvent model) {
        openDetail(model);
    }

    public void editItem(CalendarEvent model) {
        // 5001 is checked before lineType, so alarms never reach the lineType branches.
        if (5001 == model.subCatId) {
            Intent intent = new Intent(activity, AlarmSettingActivity.class);
            intent.putExtra("alarmId", model.id);
            activity.startActivity(intent);
        } else if (2 == model.lineType) {
            Intent intent = new Intent(activity, AddFestivalActivity.class);
            intent.putExtra("catid", model.id);
            intent.putExtra("sub_catid", model.subCatId);
            activity.startActivity(intent);
        } else if (4 == model.lineType) {
            Intent intent = new Intent(activity, TodoEditActivity.class);
            intent.putExtra("id", model.id);
            activity.startActivity(intent);
        } else if (1 == model.lineType) {
            // Notes marked suishen-format='full' cannot be edited; a toast is shown instead.
            if (model.extraName.contains("suishen-format='full'")) {
                AppUtils.showToast(activity, R.string.notice_cannotedit);
            } else {
                Intent intent = new Intent(activity, AddRichNoteActivity.class);
                intent.putExtra("noteId", model.id);
                activity.startActivity(intent);
            }
        } else {
            // records
            Intent intent = new Intent(activity, AddRecordActivity.class);
            intent.putExtra("beanId", model.id);
            if (model.subCatId == 8002)
                intent.putExtra("type", 0);
            else
                intent.putExtra("type", 1);
            // System calendar items always open with type 1, overriding the 8002 choice above.
            if (model.extraToggle1) {
                CalendarRecordBean crb = (CalendarRecordBean) model;
                GlobalData.calendarHelper = crb.sysCalendarItemBean;
                intent.putExtra("isSysCalendar", model.extraToggle1);
                intent.putExtra("startMillis", crb.sysCalendarItemBean.startMillis);
                intent.putExtra("type", 1);
                intent.putExtra("eventId", crb.sysCalendarItemBean.eventId);
            }
            activity.startActivity(intent);
        }
    }

    public void deleteItem(final CalendarEvent model, final ItemCallback callback, final String key) {
        // System calendar events are deleted through TaskUtil with no confirmation;
        // ShareFinishRunnable runs when that deletion finishes.
        if (model.lineType == 8 && model.extraToggle1) {
            try {
                CalendarRecordBean crb = (CalendarRecordBean) model;
                new TaskUtil(activity).deleteEvent(crb.sysCalendarItemBean, new ShareFinishRunnable(this, callback, model));
                dialog.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ConfirmDialog confirmDialog = new ConfirmDialog(activity);
            confirmDialog.setTitle(R.string.notice);
            confirmDialog.setPositiveButton(activity.getString(R.string.delete), new DeleteConfirmListener(this, model, key, callback));
            confirmDialog.setMessage(activity.getResources().getString(R.string.isDel));
            confirmDialog.setNegativeButton(activity.getResources().getString(R.string.btn_cancel), null);
            confirmDialog.show();
        }
    }

    /**
     * Hard-deletes only when there is no serverId and no stored sid. Otherwise it sets flag 7 with
     * syncState 0 and keeps the row. The reminder is rescheduled with flag 7 in both cases.
     */
    final void markItemFinished(CalendarEvent model, String key) {
        CalendarDbManager db = CalendarDbManager.getInstance(activity);
        if (TextUtils.isEmpty(model.serverId) && isTitleEmpty(model.id)) {
            db.deleteEvent(model.id);
        } else {
            model.flag = 7; // soft delete
            model.syncState = 0;
            db.updateEventFlags(model.id, model.flag, model.syncState, true);
        }
        ReminderManager.getInstance(activity).scheduleReminder(model.id, 7, model.lineType, model.subCatId, false, key);
    }

    /**
     * True when the sid stored for this id is null or empty.
     */
    private boolean isTitleEmpty(int id) {
        CalendarDbManager db = CalendarDbManager.getInstance(activity);
        String title = db.queryEventSidById(id);
        return TextUtils.isEmpty(title);
    }
}
