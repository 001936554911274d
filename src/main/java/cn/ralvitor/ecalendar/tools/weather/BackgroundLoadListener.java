/*
 * Handles the weather background image once it has loaded. A locally cached copy is recorded as
 * the saved weather background, and then the image fades in. The fade's listener is the activity's
 * animationListener, which continues the sequence when the 600 ms animation ends. Load failures
 * are ignored, leaving whatever the view already showed.
 */
package cn.ralvitor.ecalendar.tools.weather;

import android.view.animation.AlphaAnimation;

import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.manager.ImageCacheManager;
import cn.ralvitor.eloader.image.ETNetImageView;

class BackgroundLoadListener implements ETNetImageView.ImageLoadListener {
    final WeatherBackgroundCallback callback;

    BackgroundLoadListener(final WeatherBackgroundCallback owner) {
        callback = owner;        
    }

    @Override
    public void onLoadSuccess(ETNetImageView view) {
        // The cache manager is created on the first success and stored on the activity for later
        // calls.
        if (callback.activity.fileManager == null) {
          callback.activity.fileManager = ImageCacheManager.getInstance(callback.activity.getApplicationContext());
        }
        String localPath = callback.activity.fileManager.getLocalPath(callback.activity.backgroundPic, -1);
        // only a locally cached image is remembered as the weather background
        if (!localPath.startsWith("http")) {
          callback.activity.applicationManager.setCachedBitmap(callback.activity.bgImage.getImageBitmap());
          AppSettings.getInstance(callback.activity.getApplicationContext()).setWeatherSource(localPath);
        
        }
        AlphaAnimation animation = new AlphaAnimation(0.1F, 1.0F);
        animation.setDuration(600L);
        animation.setAnimationListener(callback.activity.animationListener);
        callback.activity.bgImage.startAnimation(animation);
      }

    @Override
    public void onLoadFailed(ETNetImageView view, String message) {}
    
}
