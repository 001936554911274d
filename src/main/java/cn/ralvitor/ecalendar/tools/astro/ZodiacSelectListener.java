package cn.ralvitor.ecalendar.tools.astro;

import cn.ralvitor.ecalendar.model.FlagEntry;

class ZodiacSelectListener implements ZodiacDialog.ZodiacDialogListener {
    final AstroActivity activity;

    ZodiacSelectListener(AstroActivity activity) {
        this.activity = activity;
    }

    /**
     * Only type 1 is handled, and picking the sign already shown does nothing, so nothing reloads.
     */
    public void onSignSelected(int type, int index) {
        if (type == 1 && this.activity.currentAstroIndex != index) {
            // currentAstroIndex indexes four parallel arrays, which must all be the same length.
            this.activity.currentAstroIndex = index;
            this.activity.astroNameText.setText(this.activity.astroNames[this.activity.currentAstroIndex]);
            this.activity.astroIcon.setImageDrawable(this.activity.getResources().getDrawable(this.activity.astroIconIds[this.activity.currentAstroIndex]));
            // The title is the name followed by the date range in full-width parentheses.
            this.activity.astroTitleText.setText(this.activity.astroNames[this.activity.currentAstroIndex] + "（" + this.activity.astroDateRanges[this.activity.currentAstroIndex] + "）");
            this.activity.astroDescText.setText(this.activity.astroDescriptions[this.activity.currentAstroIndex]);
            // notify every registered AstroView of the new sign
            FlagEntry entry = new FlagEntry();
            entry.id = this.activity.currentAstroIndex;
            de.greenrobot.event.EventBus.getDefault().post(entry);
        }
    }
}
