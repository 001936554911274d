package cn.ralvitor.ecalendar.common;

import android.view.View;

class FirstButtonClickListener implements View.OnClickListener {
    FirstButtonClickListener(NoticeDialog dialog) {
        super();
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View view) {
        // Reports option 1. Nothing happens when no listener is set.
        if (dialog.listener != null) {
            dialog.listener.onOptionSelected(1);
        }
    }
    
    final NoticeDialog dialog;
}
