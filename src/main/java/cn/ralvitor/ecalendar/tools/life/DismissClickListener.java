package cn.ralvitor.ecalendar.tools.life;

import android.view.View;

class DismissClickListener implements View.OnClickListener{
    final LifeBigPicCard host;

    DismissClickListener(LifeBigPicCard card) {
        host = card;
    }

    @Override
    public void onClick(View view) {
        // Any click on the bound view only closes the host card's dialog.
        host.downloadDialog.dismiss();
    }
}
