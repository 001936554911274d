package cn.ralvitor.ecalendar.common;

import android.view.View;

class ThirdButtonClickListener implements View.OnClickListener {
    ThirdButtonClickListener(NoticeDialog dialog) {
        super();
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View view) {
        // Reports option 3. Nothing happens when no listener is set.
        if (dialog.listener != null) {
            dialog.listener.onOptionSelected(3);
        }
    }
    
    final NoticeDialog dialog;
}
