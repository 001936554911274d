package cn.ralvitor.ecalendar.tools.notebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.ralvitor.ecalendar.bean.WeatherBean;
import cn.ralvitor.ecalendar.common.ConfirmDialog;
import cn.ralvitor.ecalendar.tools.notebook.imagelvjing.DealImageActivity;
import cn.ralvitor.ecalendar2.R;

import java.util.Calendar;

/**
 * 添加笔记Activity的按钮和视图点击事件监听器
 */
class RichNoteClickListener implements View.OnClickListener {

    final AddRichNoteActivity activity;

    RichNoteClickListener(AddRichNoteActivity activity) {
        this.activity = activity;
    }

    /**
     * Dispatches by identity against the activity's views; a view that matches none of them is
     * ignored.
     */
    @Override
    public void onClick(View v) {
        if (v == activity.saveButton) {
            // Only when the date popup exists are its date, weather and temperatures copied into
            // the note. Hour is not copied, so the note keeps its own noteData.hour.
            if (activity.pendingEditor != null) {
                WeatherBean mWeatherBean = activity.pendingEditor.getNote();
                activity.noteData.startYear = mWeatherBean.startYear;
                activity.noteData.startMonth = mWeatherBean.startMonth;
                activity.noteData.startDate = mWeatherBean.startDate;
                activity.noteData.startMinute = mWeatherBean.startMinute;
                activity.noteData.weather = mWeatherBean.weather;
                activity.noteData.city = mWeatherBean.city;
                activity.noteData.tempHigh = mWeatherBean.tempHigh;
                activity.noteData.tempLow = mWeatherBean.tempLow;
                Calendar calendar = Calendar.getInstance();
                // Calendar months are zero-based, so month 3 from the bean becomes Calendar.MARCH
                // (2). Seconds and milliseconds keep the current time's values, so timeMillis is
                // not minute-aligned.
                calendar.set(activity.noteData.startYear, activity.noteData.startMonth - 1, activity.noteData.startDate, activity.noteData.startHour, activity.noteData.startMinute);
                activity.noteData.timeMillis = calendar.getTimeInMillis();
            }
            // Rebuilt after the copy above so data carries the popup's date and weather.
            activity.noteData.data = activity.noteData.toDataJson();
            activity.hideKeyboard();
        } else if (v == activity.backButton) {
            // While the recorder is open, back asks to stop or save the recording instead of
            // leaving the screen.
            if (activity.recordFragment != null) {
                String msgStr, btnStr;
                // Message and positive label depend on whether recording is still running.
                if (activity.recordFragment.isRecording) {
                    msgStr = activity.getResources().getString(R.string.note_recording_stop);
                    btnStr = activity.getResources().getString(R.string.stop);
                } else {
                    msgStr = activity.getResources().getString(R.string.note_recording);
                    btnStr = activity.getResources().getString(R.string.note_save);
                }
                ConfirmDialog dlg = new ConfirmDialog(activity);
                dlg.setTitle(R.string.notice);
                dlg.setMessage(msgStr);
                dlg.setPositiveButton(btnStr, new RecordSaveClickListener(this));

                dlg.setNegativeButton(activity.getResources().getString(R.string.btn_cancel), new RecordCancelClickListener(this));
                dlg.show();
            } else {
                // Same popup-to-note copy as on save, so the comparisons below see the popup's
                // date.
                if (activity.pendingEditor != null) {
                    WeatherBean mBean = activity.pendingEditor.getNote();
                    activity.noteData.startYear = mBean.startYear;
                    activity.noteData.startMonth = mBean.startMonth;
                    activity.noteData.startDate = mBean.startDate;
                    activity.noteData.startMinute = mBean.startMinute;
                    activity.noteData.weather = mBean.weather;
                    activity.noteData.city = mBean.city;
                    activity.noteData.tempHigh = mBean.tempHigh;
                    activity.noteData.tempLow = mBean.tempLow;
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(activity.noteData.startYear, activity.noteData.startMonth - 1, activity.noteData.startDate, activity.noteData.startHour, activity.noteData.startMinute);
                    activity.noteData.timeMillis = calendar.getTimeInMillis();
                }

                // 获取保存的内容
                activity.noteData.title = activity.richEditor.getTextHTML().toString().trim();
                // Title and content are trimmed, so whitespace-only input counts as empty.
                activity.noteData.note = activity.titleEditor.getText().toString().trim();
                activity.noteData.data = activity.noteData.toDataJson();
                // noteId -1 takes the new-note branch below; any other id is treated as an
                // existing note.
                if (activity.noteData.id != -1) {
                    // Counts as content: a title, a contentKey, text left after stripping tags and
                    // newlines, an "inputs" marker in the HTML, or any image or audio.
                    if ((activity.noteData.note != null && !activity.noteData.note.equals("")) || (!activity.noteData.tempUnit.equals("") && activity.noteData.tempUnit != null) || (activity.noteData.title != null && !activity.noteData.title.replaceAll("(<.*?>)|\n", "").trim().equals("")) || activity.noteData.title.contains("inputs") || (activity.noteData.dayMedias != null && activity.noteData.dayMedias.size() != 0) || (activity.noteData.dayThumbs != null && activity.noteData.dayThumbs.size() != 0)) {
                        // Unchanged means same title, key, date to the minute, category and
                        // tag-stripped text, with contentChanged unset. The regex turns
                        // "<p>hi</p>\n" into "hi", so markup-only differences are not edits.
                        if (activity.noteData.note.equals(activity.originalTitle) && activity.noteData.tempUnit.equals(activity.originalContentKey) && activity.noteData.startYear == activity.originalYear && activity.noteData.startMonth == activity.originalMonth && activity.noteData.startDate == activity.originalDay && activity.noteData.startHour == activity.originalHour && activity.noteData.startMinute == activity.originalMinute && activity.noteData.title.replaceAll("(<.*?>)|\n", "").trim().equals(activity.originalContentHtml.replaceAll("(<.*?>)|\n", "").trim()) && activity.noteData.catId == activity.originalCategoryId && !activity.contentChanged) {
                            // A category change alone still returns RESULT_OK; the flag is cleared
                            // once it has been reported.
                            if (activity.categoryChanged) {
                                activity.categoryChanged = false;
                                activity.setResult(Activity.RESULT_OK);
                            } else {
                                activity.setResult(Activity.RESULT_CANCELED);
                            }
                            activity.close();
                        } else {
                            // Existing note with edits opens the save dialog in mode 2.
                            activity.showSaveDialog(2);
                        }
                    } else {
                        // Existing note left with no content opens the save dialog in mode 1.
                        activity.showSaveDialog(1);
                    }
                } else {
                    // A new note with nothing in it closes without prompting.
                    if (activity.noteData.note.equals("") && activity.noteData.tempUnit.equals("") && !activity.noteData.title.contains("inputs") && activity.noteData.title.replaceAll("(<.*?>)|\n", "").trim().equals("") && (activity.noteData.dayMedias == null || activity.noteData.dayMedias.size() == 0) && (activity.noteData.dayThumbs == null || activity.noteData.dayThumbs.size() == 0)) {
                        if (activity.categoryChanged) {
                            activity.categoryChanged = false;
                            activity.setResult(Activity.RESULT_OK);
                        } else {
                            activity.setResult(Activity.RESULT_CANCELED);
                        }
                        activity.close();
                    } else {
                        // A new note with any content opens the save dialog in mode 2.
                        activity.showSaveDialog(2);
                    }
                }
            }

        } else if (v == activity.infoButton) {
            // 切换
            if (activity.pendingEditor != null && activity.pendingEditor.isPopupShowing()) {
                activity.pendingEditor.hidePopup();
            } else {
                if (activity.pendingEditor != null) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // With the soft keyboard active, hide it first and defer via a message delayed
                    // by 500 ms instead of acting now.
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(activity.titleEditor.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        activity.handler.sendEmptyMessageDelayed(81, 500);
                    } else {
                        activity.pendingEditor.setNote(activity.noteData);
                        activity.pendingEditor.setEditable(true);
                        activity.pendingEditor.bindNote(activity.noteData);
                        activity.pendingEditor.showPopup(activity.findViewById(R.id.Button_info));
                    }
                } else {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(activity.titleEditor.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        activity.handler.sendEmptyMessageDelayed(91, 500);
                    } else {
                        // Created on first use, sized by the activity's image max height and
                        // width.
                        activity.pendingEditor = new NoteDatePopup(activity.findViewById(R.id.Button_info), activity, activity.noteData, true, (int) activity.imageMaxHeight, (int) activity.imageMaxWidth);
                        activity.pendingEditor.setOnDateChangedListener(activity.editorListener);
                    }
                }
            }
        } else if (v == activity.myBookLayout) {
            Intent intent = new Intent(activity, NoteBookGroupActivity.class);
            intent.putExtra("isAdd", true);
            // The chosen notebook comes back under request code 7.
            activity.startActivityForResult(intent, 7);
        } else if (v == activity.titleEditor) {
            // The title editor becomes focusable only when tapped.
            activity.titleEditor.setFocusable(true);
            activity.titleEditor.setFocusableInTouchMode(true);
            activity.titleEditor.requestFocus();
        } else if (v == activity.imageButton) {
            Intent intent = new Intent(activity, DealImageActivity.class);
            intent.putExtra("actionType", 2);
            // imagesNum is omitted when there is no image list; canselectPicNums is always -1.
            if (activity.noteData != null && activity.noteData.dayMedias != null)
                intent.putExtra("imagesNum", activity.noteData.dayMedias.size());
            intent.putExtra("canselectPicNums", -1);
            activity.startActivityForResult(intent, 100);
        } else if (v == activity.recordButton) {
            activity.toggleRecordFragment(false);
        }
    }
}
