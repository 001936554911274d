/*
 * Applies a background picture requested by a WeatherView to the activity's background image, but
 * only when backgroundType is non-zero and the request says visible. A non-empty picture name is
 * stored in backgroundPic and loaded remotely, with BackgroundLoadListener starting the fade once
 * the image arrives. An empty name uses a local fallback right away and starts the same 600 ms
 * fade here.
 */
package cn.ralvitor.ecalendar.tools.weather;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;

import cn.ralvitor.ecalendar2.R;

class WeatherBackgroundCallback implements WeatherView.RefreshWeatherListener {
    final WeatherMainActivity activity;

    WeatherBackgroundCallback(WeatherMainActivity activity) {
        this.activity = activity;        
    }

    @Override
    public void onBackgroundChanged(Boolean visible, String picName) {
    	
        if(activity.backgroundType != 0 && visible.booleanValue()) {
            activity.backgroundPic = picName;
            if(!TextUtils.isEmpty(activity.backgroundPic)) {
                activity.bgImage.setVisibility(View.VISIBLE);
                activity.bgImage.loadImage(activity.backgroundPic, R.drawable.blank, new BackgroundLoadListener(this));
            } else {
                activity.bgImage.loadImage("", R.drawable.blank);
                // Values 0 and 2 from getBackgoundImage select the application's current bitmap;
                // any other value shows blank over the color returned by getBitmapPosition.
                int i = activity.getBackgoundImage();
                if(i == 0 || i == 2) {
                    activity.bgImage.setImageBitmap(activity.applicationManager.getCurrentBitmap());
                } else {
                    activity.bgImage.setImageResource(R.drawable.blank);
                    activity.bgImage.setBackgroundColor(activity.applicationManager.getBitmapPosition());
                }
                activity.bgImage.setVisibility(View.VISIBLE);
                AlphaAnimation animation = new AlphaAnimation(0.1F, 1.0F);
                animation.setDuration(600L);
                animation.setAnimationListener(activity.animationListener);
                activity.bgImage.startAnimation(animation);
            }
        }
    }
}
