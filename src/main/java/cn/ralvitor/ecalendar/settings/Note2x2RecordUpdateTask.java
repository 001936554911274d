package cn.ralvitor.ecalendar.settings;

import java.util.ArrayList;

/**
 * Applies a loaded record list to the activity.
 */
class Note2x2RecordUpdateTask implements Runnable {
    final Note2x2RecordListener owner;
    final ArrayList records;

    Note2x2RecordUpdateTask(Note2x2RecordListener owner, ArrayList records) {
        this.owner = owner;
        this.records = records;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (this.owner.activity.noteDb != null) {
            // loadingMore is refreshed before showNotes so the display sees the loader's current
            // state.
            this.owner.activity.loadingMore = this.owner.activity.noteDb.isLoadingMore();
        }
        this.owner.activity.showNotes(this.records);
    }
}
