package cn.ralvitor.ecalendar.tools.life;

import android.view.View;

/**
 * Cancel button; it only dismisses, so the dialog stays available for reuse.
 */
class LeftCardCancelClick implements View.OnClickListener {
    private final LifeBigPicLeftCard owner;

    LeftCardCancelClick(LifeBigPicLeftCard card) {
        this.owner = card;
    }

    @Override
    public void onClick(View v) {
        owner.downloadDialog.dismiss();
    }
}
