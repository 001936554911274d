package cn.ralvitor.ecalendar.settings;

import android.widget.SeekBar;

/**
 * The seek value is transparency in percent, and alpha is its opaque complement on 0 to 255.
 */
class WeatherAlphaSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ConfigureWeatherActivity activity;

    WeatherAlphaSeekListener(ConfigureWeatherActivity activity) {
        this.activity = activity;
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.activity.numText.setText(progress + "%");
        // Multiplying before dividing keeps integer precision. Progress 30 gives 70 × 255 / 100 =
        // 178, progress 0 gives 255, and progress 100 gives 0.
        this.activity.alpha = ((100 - progress) * 255) / 100;
        this.activity.bg4x2.setAlpha(this.activity.alpha);
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
