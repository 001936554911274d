package cn.ralvitor.ecalendar.tools.notebook;

import android.view.View;

class NoteTimePickListener implements View.OnClickListener {
    final NoteDatePopup owner;
    NoteTimePickListener(NoteDatePopup owner) {
        this.owner = owner;
    }
    @Override
    public void onClick(View v) {
        // Only hour and minute change, so weather is not reloaded. bindNote redraws the time and
        // weekday.
        owner.note.startHour = owner.picker.hour;
        owner.note.startMinute = owner.picker.minute;
        owner.picker.cancel();
        owner.bindNote(owner.note);
    }
}
