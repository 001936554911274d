package cn.ralvitor.ecalendar.tools.notebook;

import android.view.View;

class NoteDatePickListener implements View.OnClickListener {
    final NoteDatePopup owner;
    NoteDatePickListener(NoteDatePopup owner) {
        this.owner = owner;
    }
    @Override
    public void onClick(View v) {
        // Copies the picked date into the note and starts the weather load before rebinding, so
        // the new city shows at once. The listener hears the new date last.
        owner.note.startYear = owner.picker.year;
        owner.note.startMonth = owner.picker.month;
        owner.note.startDate = owner.picker.day;
        owner.picker.cancel();
        owner.loadDayInfo(owner.note.startYear, owner.note.startMonth, owner.note.startDate);
        owner.bindNote(owner.note);
        if(owner.listener != null){
            owner.listener.onDateChanged(owner.note.startYear, owner.note.startMonth, owner.note.startDate);
        }
    }
}
