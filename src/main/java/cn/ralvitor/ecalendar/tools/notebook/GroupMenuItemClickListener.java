package cn.ralvitor.ecalendar.tools.notebook;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cn.ralvitor.ecalendar.bean.Label;
import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.ConfirmDialog;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.sync.SynService;
import cn.ralvitor.ecalendar.tools.record.RecordEvent;
import cn.ralvitor.ecalendar2.R;

/**
 * Edit menu for one group. Item 0 opens the group editor and item 1 deletes the group.
 */
class GroupMenuItemClickListener implements AdapterView.OnItemClickListener {
    final GroupActionClickListener outer;
    final Label group;
    final int position;

    GroupMenuItemClickListener(GroupActionClickListener listener, Label group, int position) {
        super();
        this.outer = listener;
        this.group = group;
        this.position = position;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int menuIndex, long id) {
        if (menuIndex == 0) {
            // The list may have been reloaded since the menu opened. An index past the end is
            // ignored.
            if (this.group == null || this.position >= this.outer.adapter.outer.groups.size())
                return;
            int groupId = this.group.id;
            Intent intent = new Intent(this.outer.adapter.activity, NoteAddGroupActivity.class);
            intent.putExtra("noteGroupId", groupId);
            this.outer.adapter.activity.startActivityForResult(intent, 1);
        } else if (menuIndex == 1) {
            CalendarDbManager db = CalendarDbManager.getInstance(ApplicationManager.appContext);
            // A group is deleted only when it holds no notes. Otherwise a notice dialog explains
            // that it cannot be deleted.
            if (db.countNotes(this.group.id, false, "") == 0) {
                this.group.isSync = 0;
                this.group.flag = 7;
                // A group without sid is removed from the database at once. One with a sid is
                // saved with flag 7 and isSync 0, then synced, but only when its noteCount is 0.
                if (TextUtils.isEmpty(this.group.sid)) {
                    db.deleteNoteBookGroup(this.group.id);
                } else if (this.group.noteCount == 0) {
                    db.saveNoteBookGroup(this.group);
                    SynService.startSyncIfNeeded(this.outer.adapter.activity);
                }
                AppSettings.getInstance(this.outer.adapter.activity).setLegacyFlagTwo(true);
                // Reload so the deleted group disappears from the list.
                this.outer.adapter.outer.loadGroups(this.outer.adapter.activity.getApplicationContext());
                de.greenrobot.event.EventBus.getDefault().post(new RecordEvent(this.group.id, 2, this.group.labelName));
            } else {
                // The notice dialog is built on first use and reused afterwards.
                if (this.outer.adapter.outer.progressDialog == null) {
                    this.outer.adapter.outer.progressDialog = new ConfirmDialog(this.outer.adapter.outer);
                    this.outer.adapter.outer.progressDialog.setTitle(R.string.notice);
                    this.outer.adapter.outer.progressDialog.setMessage(this.outer.adapter.outer.getResources().getString(
                            R.string.cannotDelGroup));
                    this.outer.adapter.outer.progressDialog.setPositiveButton(R.string.btn_ok, null);
                }
                this.outer.adapter.outer.progressDialog.show();
            }
        }
    }
}
