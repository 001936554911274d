package cn.ralvitor.ecalendar.common;

import android.view.View;

class SecondButtonClickListener implements View.OnClickListener {
    SecondButtonClickListener(NoticeDialog dialog) {
        super();
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View view) {
        // Reports option 2. Nothing happens when no listener is set.
        if (dialog.listener != null) {
            dialog.listener.onOptionSelected(2);
        }
    }
    
    final NoticeDialog dialog;
}
