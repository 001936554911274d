package cn.ralvitor.ecalendar.tools.life;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;

import cn.ralvitor.eloader.image.ETNetImageView;

/**
 * Only layoutType 1 gets a blurred background, and it is set on the picture view itself so it
 * shows around a picture that does not fill the box. If loading fails, the picture is hidden.
 */
class BigPicImageCallback implements ETNetImageView.ImageLoadListener {
    private final LifeBigPicStyleCard owner;

    BigPicImageCallback(LifeBigPicStyleCard card) {
        this.owner = card;
    }

    @Override
    public void onLoadSuccess(ETNetImageView imageView) {
        try {
            if (owner.layoutType == 1) {
                Bitmap bitmap = StackBlurUtil.blurBitmap(StackBlurUtil.scaleBitmap(owner.imageView.getImageBitmap(), 10), 8, true);
                // setBackground exists from API 16; older versions need setBackgroundDrawable.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                    owner.imageView.setBackground(new BitmapDrawable(bitmap));
                } else {
                    owner.imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadFailed(ETNetImageView imageView, String reason) {
        owner.imageView.setVisibility(View.INVISIBLE);
    }
}
