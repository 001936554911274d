package cn.ralvitor.ecalendar.tools.life;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;

import cn.ralvitor.eloader.image.ETNetImageView;

/**
 * Click and load callback for a BigAdCard image. A successful load puts a blurred copy behind the
 * image, and a failed load hides the image.
 */
class HeaderBlurCallback implements ETNetImageView.ImageLoadListener {
    final BigAdCard card;

    HeaderBlurCallback(BigAdCard bigAdCard) {
        this.card = bigAdCard;
    }

    @Override // cn.ralvitor.eloader.image.ETNetImageView.ImageLoadListener
    public void onLoadSuccess(ETNetImageView view) {
        try {
            // A blurred copy of the loaded image becomes the view's background
            Bitmap sampleBitmap = card.image.getImageBitmap();
            // The bitmap goes through scaleBitmap first, so the blur works on that result and not
            // on the full-size original.
            Bitmap blurBitmap = StackBlurUtil.scaleBitmap(sampleBitmap, 10);
            blurBitmap = StackBlurUtil.blurBitmap(blurBitmap, 8, true);

            // setBackground is used from API 17 up. Level 16 and below fall back to
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                card.image.setBackground(new BitmapDrawable(blurBitmap));
            } else {
                card.image.setBackgroundDrawable(new BitmapDrawable(blurBitmap));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override // cn.ralvitor.eloader.image.ETNetImageView.ImageLoadListener
    public void onLoadFailed(ETNetImageView view, String imageUrl) {
        // INVISIBLE keeps the view's space, so the card layout does not shift.
        card.image.setVisibility(View.INVISIBLE);
    }
}
