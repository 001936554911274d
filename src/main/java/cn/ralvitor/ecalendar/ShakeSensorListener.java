package cn.ralvitor.ecalendar;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.view.View;

/**
 * Handles accelerometer samples at most every 80 ms. A strong shake returns to today, and tilt
 * reports orientation codes 3, 1 or 0.
 */
class ShakeSensorListener implements SensorEventListener {
    final MainCalendarFragment fragment;

    ShakeSensorListener(MainCalendarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long now = System.currentTimeMillis();
        // createTime holds the previous sample's time, so delta is the interval between samples.
        long delta = now - this.fragment.lastSensorTime;
        if (delta >= 80L) {
            this.fragment.lastSensorTime = now;
            float curX = event.values[0];
            float curY = event.values[1];
            float curZ = event.values[2];
            float dX = curX - this.fragment.lastX;
            float dY = curY - this.fragment.lastY;
            float dZ = curZ - this.fragment.lastZ;
            this.fragment.lastX = curX;
            this.fragment.lastY = curY;
            this.fragment.lastZ = curZ;
            // A shake jumps back to today when another date is selected
            double speed = Math.sqrt((double) (dX * dX + dY * dY + dZ * dZ)) / (double) delta * 10000.0D;
            // Speed is the change per ms times 10000. A 25 m/s² change over 100 ms gives exactly
            // the 2500 threshold.
            if (speed >= 2500.0D && (this.fragment.mCurrentDay != this.fragment.todayDay || this.fragment.mCurrentMonth != this.fragment.todayMonth || this.fragment.mCurrentYear != this.fragment.todayYear)) {
                // While dayView is busy the whole sample is skipped, orientation included, after
                // createTime and the last values were already updated.
                if (this.fragment.dayListView.isLoaded) {
                    return;
                }

                this.fragment.mCurrentYear = this.fragment.todayYear;
                this.fragment.mCurrentMonth = this.fragment.todayMonth;
                this.fragment.mCurrentDay = this.fragment.todayDay;
                this.fragment.backTodayButton.setVisibility(View.INVISIBLE);
                this.fragment.todayPointView.setVisibility(View.INVISIBLE);
                this.fragment.todayPointView.clearAnimation();
                this.fragment.dayListView.resetMonthState();
                this.fragment.scrollPager(true);
                this.fragment.refreshCalendar(4);
                if (this.fragment.pagerView != null) {
                    this.fragment.pagerView.changeMonthRows(this.fragment.mCurrentYear, this.fragment.mCurrentMonth);
                }
            }

            float speedX = -event.values[0];
            float speedY = -event.values[1];
            float speedZ = -event.values[2];
            // Orientation is skipped while the device lies nearly flat, about 26.6 degrees of tilt
            // or less.
            if ((speedX * speedX + speedY * speedY) * 4.0F >= speedZ * speedZ) {
                // Device rotation angle in degrees, normalized to [0, 360)
                int orientation;
                for (orientation = 90 - Math.round((float) Math.atan2((double) (-speedY), (double) speedX) * 57.29578F); orientation >= 360; orientation -= 360) {
                }

                while (orientation < 0) {
                    orientation += 360;
                }

                // 81 to 99 gives 3, 261 to 279 gives 1, and 1 to 9 or 351 to 359 gives 0. Other
                // angles report nothing.
                if (orientation > 80 && orientation < 100) {
                    this.fragment.onOrientationChanged(3);
                } else if (orientation > 260 && orientation < 280) {
                    this.fragment.onOrientationChanged(1);
                } else if (orientation <= 350 || orientation >= 360) {
                    if (orientation > 0 && orientation < 10) {
                        this.fragment.onOrientationChanged(0);
                    }
                } else {
                    this.fragment.onOrientationChanged(0);
                }
            }
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
