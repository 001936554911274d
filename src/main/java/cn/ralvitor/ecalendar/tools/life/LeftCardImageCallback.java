package cn.ralvitor.ecalendar.tools.life;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;

import cn.ralvitor.eloader.image.ETNetImageView;

/**
 * Makes the background of LifeBigPicLeftCard from the loaded picture, using StackBlurUtil's scale
 * and blur. If loading fails, both the picture and its background are hidden.
 */
class LeftCardImageCallback implements ETNetImageView.ImageLoadListener {
    private final LifeBigPicLeftCard owner;

    LeftCardImageCallback(LifeBigPicLeftCard card) {
        this.owner = card;
    }

    @Override
    public void onLoadSuccess(ETNetImageView imageView) {
        try {
            Bitmap bitmap = StackBlurUtil.blurBitmap(StackBlurUtil.scaleBitmap(owner.imageView.getImageBitmap(), 10), 8, true);
            // setBackground exists from API 16; older versions need setBackgroundDrawable.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                owner.bgImageView.setBackground(new BitmapDrawable(bitmap));
            } else {
                owner.bgImageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadFailed(ETNetImageView imageView, String reason) {
        owner.imageView.setVisibility(View.INVISIBLE);
        owner.bgImageView.setVisibility(View.INVISIBLE);
    }
}
