package cn.ralvitor.ecalendar.tools.notebook;

import android.content.DialogInterface;
import android.view.KeyEvent;

import cn.ralvitor.ecalendar.common.ListDialog;

class EditDialogKeyListener implements DialogInterface.OnKeyListener {
    final GroupActionClickListener outer;
    final ListDialog listDialog;

    EditDialogKeyListener(GroupActionClickListener listener, ListDialog dialog) {
        super();
        this.outer = listener;
        this.listDialog = dialog;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Every key event, not only back, cancels the menu and is consumed by returning true.
        this.listDialog.cancel();
        return true;
    }
}
