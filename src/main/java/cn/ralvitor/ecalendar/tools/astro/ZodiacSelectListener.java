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
    public void onResult(int type, int index) {
        if (type == 1 && this.activity.currentIndex != index) {
            // currentAstroIndex indexes four parallel arrays, which must all be the same length.
            this.activity.currentIndex = index;
            this.activity.titleTextView.setText(this.activity.astroNames[this.activity.currentIndex]);
            this.activity.astroImageView.setImageDrawable(this.activity.getResources().getDrawable(this.activity.logoResIds[this.activity.currentIndex]));
            // The title is the name followed by the zodiac animal in full-width parentheses.
            this.activity.astroTitleTextView.setText(this.activity.astroNames[this.activity.currentIndex] + "（" + this.activity.shuxiangNames[this.activity.currentIndex] + "）");
            this.activity.astroDateTextView.setText(this.activity.dateNames[this.activity.currentIndex]);
            // notify every registered AstroView of the new sign
            FlagEntry entry = new FlagEntry();
            entry.id = this.activity.currentIndex;
            de.greenrobot.event.EventBus.getDefault().post(entry);
        }
    }
}
