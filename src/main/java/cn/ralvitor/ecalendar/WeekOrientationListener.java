package cn.ralvitor.ecalendar;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Closes the week screen with the viewed date when the device turns back upright.
 */
class WeekOrientationListener implements SensorEventListener {
    final WeekActivity activity;

    WeekOrientationListener(WeekActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long now = System.currentTimeMillis();
        // Samples less than 80 ms apart are dropped.
        if (now - this.activity.lastUpdateTime >= 80L) {
            this.activity.lastUpdateTime = now;
            float x = -event.values[0];
            float y = -event.values[1];
            // Skipped while the device lies nearly flat. The in-plane component must be at least
            // half of z, which is about 26.6 degrees of tilt.
            if ((x * x + y * y) * 4.0F >= event.values[2] * event.values[2]) {
                // Device rotation angle in degrees, normalized to [0, 360)
                int angle;
                // 57.29578 converts radians to degrees. Upright readings (0, 9.8, 0) give 0.
                for (angle = 90 - Math.round((float) Math.atan2((double) (-y), (double) x) * 57.29578F); angle >= 360; angle -= 360) {
                }

                while (angle < 0) {
                    angle += 360;
                }

                // The upright window is 351 to 359 or 1 to 9, so exactly 0 counts as outside.
                if (angle > 350 && angle < 360 || angle > 0 && angle < 10) {
                    boolean keepOpen;
                    Intent intent;
                    resolveState:
                    {
                        // Closing needs a previous sample outside the window (state 0). The
                        // initial state -1 or a repeated upright sample only records state 1.
                        if (this.activity.lastSensorState != -1) {
                            keepOpen = false;
                            if (this.activity.lastSensorState != 1) {
                                break resolveState;
                            }
                        }

                        keepOpen = true;
                    }

                    if (!keepOpen) {
                        intent = new Intent();
                        intent.putExtra("year", this.activity.viewYear);
                        intent.putExtra("month", this.activity.viewMonth);
                        intent.putExtra("date", this.activity.viewDate);
                        this.activity.setResult(Activity.RESULT_OK, intent);
                        this.activity.close();
                    }

                    this.activity.lastSensorState = 1;
                } else {
                    this.activity.lastSensorState = 0;
                }
            }
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
