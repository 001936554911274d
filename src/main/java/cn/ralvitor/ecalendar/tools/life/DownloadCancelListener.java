package cn.ralvitor.ecalendar.tools.life;

import android.view.View;

/**
 * Negative button of the download dialog. It closes the dialog and leaves the item unopened.
 */
class DownloadCancelListener implements View.OnClickListener {
    final BigAdStyle2Item card;

    DownloadCancelListener(BigAdStyle2Item bigAdStyle2Item) {
        this.card = bigAdStyle2Item;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        card.dialog.dismiss();
    }
}
