package cn.ralvitor.ecalendar.sign;

import android.view.View;

/**
 * Any click on the view closes the wrapper given at construction.
 */
class DialogCloseClickListener implements View.OnClickListener {
    final EWrapper wrapper;

    DialogCloseClickListener(EWrapper wrapper) {
        this.wrapper = wrapper;
    }

    public void onClick(View v) {
        wrapper.close();
    }
}
