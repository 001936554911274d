package cn.ralvitor.ecalendar.tools.life;

import android.view.View;

/**
 * Closes the card's download dialog without opening the item.
 */
class DismissDialogListener implements View.OnClickListener {
    final BigAdCard card;

    DismissDialogListener(BigAdCard bigAdCard) {
        this.card = bigAdCard;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        card.downloadDialog.dismiss();
    }
}
