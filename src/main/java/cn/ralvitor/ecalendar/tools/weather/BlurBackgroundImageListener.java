package cn.ralvitor.ecalendar.tools.weather;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;

import cn.ralvitor.ecalendar.tools.life.StackBlurUtil;
import cn.ralvitor.eloader.image.ETNetImageView;

/**
 * 广告图片加载完成后 用模糊后的图片做背景
 */
class BlurBackgroundImageListener implements ETNetImageView.ImageLoadListener {
    final WeatherBottomAdView owner;

    BlurBackgroundImageListener(WeatherBottomAdView owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadSuccess(ETNetImageView view) {
        // The ad layout is shown as soon as the image arrives, even if the blurring below throws
        // and the background stays unchanged.
        owner.adLayout.setVisibility(View.VISIBLE);
        try {
            Bitmap bitmap = StackBlurUtil.blurBitmap(StackBlurUtil.scaleBitmap(owner.adImage.getImageBitmap(), 10), 8, true);
            // setBackground is used above API level 16, and setBackgroundDrawable otherwise.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                owner.adBgImage.setBackground(new BitmapDrawable(bitmap));
            } else {
                owner.adBgImage.setBackgroundDrawable(new BitmapDrawable(bitmap));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadFailed(ETNetImageView view, String url) {
        // A failed load hides the whole ad layout.
        owner.adLayout.setVisibility(View.GONE);
    }
}
