/*
 * Runs after the background fade-in ends and copies the same background into the blurred view
 * bgImageBlur. It uses the remote picture when backgroundPic is set, and otherwise the
 * application's current bitmap or a plain color.
 */
package cn.ralvitor.ecalendar.tools.weather;

import android.text.TextUtils;
import android.view.animation.Animation;

import cn.ralvitor.ecalendar2.R;

class BackgroundAnimationListener implements Animation.AnimationListener {
    final WeatherMainActivity activity;

    BackgroundAnimationListener(WeatherMainActivity activity) {
        this.activity = activity;        
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if(!TextUtils.isEmpty(activity.backgroundPic)) {
            activity.bgImageBlur.loadImage(activity.backgroundPic, R.drawable.blank);
        } else {
            // An empty path is loaded first and the fallback is then set directly:
            // getBackgoundImage values 0 and 2 take the application's current bitmap, and any
            // other value shows blank over the color returned by getBitmapPosition.
            activity.bgImageBlur.loadImage("", R.drawable.blank);
            int i = activity.getBackgoundImage();
            if(i == 0 || i == 2) {
                activity.bgImageBlur.setImageBitmap(activity.applicationManager.getCurrentBitmap());
            } else {
                activity.bgImageBlur.setImageResource(R.drawable.blank);
                activity.bgImageBlur.setBackgroundColor(activity.applicationManager.getBitmapPosition());
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
