package cn.ralvitor.ecalendar.tools.life;

import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.model.FlagEntry;
import cn.ralvitor.ecalendar.tools.astro.ZodiacDialog;

class AstroDialogListener implements ZodiacDialog.ZodiacDialogListener {
    final AstroCard card;

    AstroDialogListener(AstroCard astrocard) {
        card = astrocard;
    }

    @Override
    public void onResult(int i, int j) {
        // Acts only when i is 1 and j differs from the current index. The card's selectedIndex is
        // not changed here; it is re-read on the next bindAstroData.
        if (i == 1 && card.selectedIndex != j) {
            AppSettings.getInstance(card.activity).setCurrentCity(j + "");
            FlagEntry flagentry = new FlagEntry();
            flagentry.checked = true;
            // Posts the FlagEntry with checked set to true through EventBus.getDefault().post.
            de.greenrobot.event.EventBus.getDefault().post(flagentry);
        }
    }
}
