package cn.ralvitor.ecalendar.common;

import android.view.View;

class FourthButtonClickListener implements View.OnClickListener {
	FourthButtonClickListener(NoticeDialog dialog) {
        super();
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View view) {
        // Reports option 4. Nothing happens when no listener is set.
        if (dialog.listener != null) {
            dialog.listener.onOptionSelected(4);
        }
    }
    
    final NoticeDialog dialog;
}
