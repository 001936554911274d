package cn.ralvitor.ecalendar.tools.wongtaisin;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

// 传感器监听器类
class ShakeSensorListener implements SensorEventListener {
    final WongTaiSinActivity activity;
    
    ShakeSensorListener(WongTaiSinActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onSensorChanged(SensorEvent event) {
        double sensitivity = 10000D;
        long currentTime = System.currentTimeMillis();
        long timeDifference = currentTime - activity.lastShakeTime;
        // Readings less than 80 ms apart are dropped, and the timestamp advances only for accepted
        // readings.
        if (timeDifference < 80) {
            return;
        }
        activity.lastShakeTime = currentTime;
        // The stored values start at zero, but the first gap measured from time 0 is so large that
        // it stays far below the threshold.
        float currentX = event.values[0];
        float currentY = event.values[1];
        float currentZ = event.values[2];
        float deltaX = currentX - activity.lastX;
        float deltaY = currentY - activity.lastY;
        float deltaZ = currentZ - activity.lastZ;
        activity.lastX = currentX;
        activity.lastY = currentY;
        activity.lastZ = currentZ;
        // Change magnitude per millisecond times 10000. A change of 10 over 100 ms gives exactly
        // 1000, which triggers a draw unless a drawn sign is already shown (canDraw false).
        double sensitivityValue = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeDifference * sensitivity;
        if (sensitivityValue >= 1000D && activity.view != null && activity.view.canDraw) {
            activity.view.draw();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Not implemented
    }
}
