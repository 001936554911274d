package cn.ralvitor.ecalendar.tools.notebook;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.View;

import cn.ralvitor.ecalendar2.R;

/**
 * In mode 1 the button deletes the note. Any other mode saves it.
 */
class AddRichNoteDoneClickListener implements View.OnClickListener {
    final AddRichNoteActivity activity;
    final int mode;

    AddRichNoteDoneClickListener(AddRichNoteActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        if (mode == 1) {
            activity.deleteNote(activity.noteData);
            Intent intent = new Intent();
            intent.putExtra("isDelete", true);
            // Sets RESULT_OK with isDelete true so the caller can tell a delete from a save.
            activity.setResult(Activity.RESULT_OK, intent);
            activity.close();
        } else {
            // Titles of 100 characters or more are not saved. The error shows in black text and
            // focus moves to the title.
            if (activity.titleEditor.getText().toString().length() < 100) {
                activity.saveNote(activity.noteData);
                activity.setResult(Activity.RESULT_OK);
                activity.close();
            } else {
                activity.titleEditor.setError(Html.fromHtml("<font color=\"#000000\">" +
                        activity.getResources().getString(R.string.notice_title_err) + "</font>"));
                activity.titleEditor.requestFocus();
            }
        }
    }
}
