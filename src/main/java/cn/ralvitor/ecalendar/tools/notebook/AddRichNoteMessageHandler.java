package cn.ralvitor.ecalendar.tools.notebook;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import cn.ralvitor.ecalendar.bean.Attachment;
import cn.ralvitor.ecalendar2.R;

import java.util.Hashtable;

/**
 * Applies UI work from worker threads and popups. Codes: 3 loaded note, 8/9 shared content, 10
 * image added, 11/12 loading view, 13/14 refresh, 15 stored images, 61 save, 81/91 date popup.
 */
class AddRichNoteMessageHandler extends Handler {
    final AddRichNoteActivity activity;

    AddRichNoteMessageHandler(AddRichNoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages arriving after finishing has started are dropped so a closing screen's views
        // are not touched.
        if (activity.isFinishing()) {
            return;
        }
        switch (msg.what) {
            case 10:
                Attachment att = (Attachment) msg.obj;
                // The attachment joins noteData before being shown. lastTouchY moves down by the
                // image height so the selected line ends up past the new image.
                activity.noteData.dayMedias.add(att);
                activity.richEditor.insertImage(att.filePath, activity);
                activity.lastTouchY = activity.lastTouchY + NoteImageResolver.getImageHeight(activity, att.filePath);
                activity.selectLineAt(activity.lastTouchY);
                break;
            case 11:
                activity.loadingView.setVisibility(View.VISIBLE);
                break;
            case 12:
                activity.loadingView.setVisibility(View.GONE);
                break;
            case 13:
                if (activity.imageFragment != null) {
                    activity.imageFragment.togglePlayPause();
                }
                break;
            case 14:
                if (activity.recordFragment != null) {
                    activity.recordFragment.toggleRecording();
                }
                break;
            case 15:
                if (activity.noteData != null) {
                    int imgSize = 0;
                    if (activity.noteData.dayMedias != null) {
                        imgSize = activity.noteData.dayMedias.size();
                    }
                    if (imgSize > 0) {
                        // A newline goes first so stored images start on a new line.
                        activity.richEditor.append("\n");
                        Hashtable indexList = activity.parseImageSources(activity.noteData.title);
                        for (int imgIndex = 0; imgIndex < imgSize; imgIndex++) {
                            // attachments marked "D" are deleted
                            if (!activity.noteData.dayMedias.get(imgIndex).action.equals("D")) {
                                String source = activity.noteData.dayMedias.get(imgIndex).filePath;
                                // insertImage also loads the picture through the editor's image getter.
                                activity.richEditor.insertImage(source, activity);
                            }
                        }
                    }
                }
                // Runs even without note data: cursor to the start, loading view hidden, and the
                // line at the current scroll selected.
                activity.richEditor.setSelection(0);
                activity.loadingView.setVisibility(View.GONE);
                activity.selectLineAt(activity.scrollerView.getScrollY());
                break;
            case 61:
                // Same 100-character title limit as the done button.
                if (activity.titleEditor.getText().toString().length() < 100) {
                    activity.saveAndExit();
                } else {
                    activity.titleEditor.setError(Html.fromHtml("<font color=\"#000000\">" + activity.getResources().getString(R.string.notice_title_err) + "</font>"));
                    activity.titleEditor.requestFocus();
                }
                break;
            case 81:
                // pendingEditor must already exist, created by message 91.
                activity.pendingEditor.setNote(activity.noteData);
                activity.pendingEditor.setEditable(true);
                activity.pendingEditor.bindNote(activity.noteData);
                activity.pendingEditor.showPopup(activity.findViewById(R.id.Button_info));
                break;
            case 91:
                // Image size limits are passed to the popup as whole pixels.
                activity.pendingEditor = new NoteDatePopup(activity.findViewById(R.id.Button_info), activity, activity.noteData,
                        true, (int) activity.imageMaxHeight, (int) activity.imageMaxWidth);
                activity.pendingEditor.setOnDateChangedListener(activity.editorListener);
                break;
            case 3:
                if (activity.noteData != null) {
                    activity.showNoteData(activity.noteData);
                }
                break;
            case 8:
                Intent intent = (Intent) msg.obj;
                // Shared text becomes the note, and the title is its first 20 characters. For
                // example, a 50-character text gives a 20-character title. Empty text changes
                // nothing.
                String noteStr = intent.getStringExtra(Intent.EXTRA_TEXT);
                if (!TextUtils.isEmpty(noteStr)) {
                    activity.noteData.note = noteStr;
                    if (activity.noteData.note.length() > 20) {
                        activity.noteData.title = activity.noteData.note.substring(0, 20);
                    } else {
                        activity.noteData.title = activity.noteData.note;
                    }
                    activity.richEditor.setText(activity.noteData.note);
                    // The cursor is placed after the last character.
                    activity.richEditor.setSelection(activity.richEditor.getText().toString().length());
                }
                break;
            case 9:
                Intent intent2 = (Intent) msg.obj;
                String noteStr2 = intent2.getStringExtra(Intent.EXTRA_TEXT);
                if (!TextUtils.isEmpty(noteStr2)) {
                    activity.noteData.note = noteStr2;
                    if (activity.noteData.note.length() > 20) {
                        activity.noteData.title = activity.noteData.note.substring(0, 20);
                    } else {
                        activity.noteData.title = activity.noteData.note;
                    }
                    activity.richEditor.setText(activity.noteData.note);
                    activity.richEditor.setSelection(activity.richEditor.getText().toString().length());
                }
                // The EXTRA_STREAM uri is handed on even when no text was shared.
                Uri uri = (Uri) intent2.getParcelableExtra(Intent.EXTRA_STREAM);
                activity.handleImageUri(uri);
                break;
            default:
                break;
        }
    }
}
