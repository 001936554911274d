package cn.ralvitor.ecalendar.tools.life;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;

import cn.ralvitor.eloader.image.ETNetImageView;

/**
 * Load listener for BigAdStyle2Item. The blurred copy goes into the separate background view, not
 * behind the image itself.
 */
class BigAdStyle2ImageCallback implements ETNetImageView.ImageLoadListener {
    final BigAdStyle2Item card;

    BigAdStyle2ImageCallback(BigAdStyle2Item bigAdStyle2Item) {
        this.card = bigAdStyle2Item;
    }

    @Override // cn.ralvitor.eloader.image.ETNetImageView.ImageLoadListener
    public void onLoadSuccess(ETNetImageView view) {
        try {
            // A blurred copy of the loaded image becomes the background view's drawable
            Bitmap sampleBitmap = card.imageView.getImageBitmap();
            // Scaled first, then blurred with radius argument 8.
            Bitmap blurBitmap = StackBlurUtil.scaleBitmap(sampleBitmap, 10);
            blurBitmap = StackBlurUtil.blurBitmap(blurBitmap, 8, true);

            // setBackground is used from API 17 up. Lower levels use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                card.bgImageView.setBackground(new BitmapDrawable(blurBitmap));
            } else {
                card.bgImageView.setBackgroundDrawable(new BitmapDrawable(blurBitmap));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override // cn.ralvitor.eloader.image.ETNetImageView.ImageLoadListener
    public void onLoadFailed(ETNetImageView view, String imageUrl) {
        // Both views go INVISIBLE, so the card keeps its height with no image.
        card.imageView.setVisibility(View.INVISIBLE);
        card.bgImageView.setVisibility(View.INVISIBLE);
    }
}
