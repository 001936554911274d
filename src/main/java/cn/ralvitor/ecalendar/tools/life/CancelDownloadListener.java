package cn.ralvitor.ecalendar.tools.life;

import android.view.View;

/**
 * Cancel button of the download dialog. It only dismisses the card's dialog.
 */
class CancelDownloadListener implements View.OnClickListener {
    final OnePictureCard card;

    CancelDownloadListener(OnePictureCard c){
        this.card = c;
    }

    @Override
    public void onClick(View v) {
        card.downloadDialog.dismiss();
    }
}
