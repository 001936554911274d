package cn.ralvitor.ecalendar.tools.life;

import android.view.View;

/**
 * Cancel button; it only dismisses, and the dialog is kept for reuse.
 */
class BigPicCancelClick implements View.OnClickListener {
    private final LifeBigPicStyleCard owner;

    BigPicCancelClick(LifeBigPicStyleCard card) {
        this.owner = card;
    }

    @Override
    public void onClick(View v) {
        owner.downloadDialog.dismiss();
    }
}
