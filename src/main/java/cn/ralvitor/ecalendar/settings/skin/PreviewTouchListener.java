package cn.ralvitor.ecalendar.settings.skin;

import android.view.MotionEvent;
import android.view.View;

import cn.ralvitor.ecalendar2.R;

class PreviewTouchListener implements View.OnTouchListener {

    final ThemeSettingFragment owner;

    PreviewTouchListener(ThemeSettingFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent) {
        // A touch on the right half switches to the full preview, on the left half back to the half preview
        if(owner.previewType == 0) {
            // Compares the raw screen X with half the screen width. A touch exactly on the
            // midpoint counts for either half.
            if(motionevent.getRawX() >= (float)owner.screenWidth / 2.0F) {
                owner.chooseIcon.setText("\uE60D");
                owner.previewImage.setImageResource(R.drawable.full_preview);
                owner.previewType = 1;
            }
        } else
        if(owner.previewType == 1 && motionevent.getRawX() <= (float)owner.screenWidth / 2.0F) {
            owner.chooseIcon.setText("\uE60C");
            owner.previewImage.setImageResource(R.drawable.half_preview);
            owner.previewType = 0;
        }
        // The type is saved and themeChanged is set on every touch event, even when nothing
        // switched.
        owner.settings.setWeatherState(owner.previewType);
        owner.themeChanged = true;
        // Returning false lets the view keep handling the touch.
        return false;
    }
}
