package cn.ralvitor.ecalendar.common.ad;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.ralvitor.ecalendar.bean.AdDexBean;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar.manager.ImageCacheManager;
import cn.ralvitor.ecalendar2.R;
import cn.ralvitor.eloader.image.ETNetImageView;
import cn.psea.sdk.PeacockManager;

/**
 * Shows adData.banner directly, without an ad request, for a limited time with a default of 3000
 * ms.
 */
public class ContentAdView extends SplashBase {
    private ETNetworkImageView imageView;
    private Bitmap bitmap;
    long startTime;
    private long showDuration = 3000;

    private SplashCallback adListener = new ContentAdListener(this);

    AdDexBean adData;
    PeacockManager peacockManager;

    public ContentAdView(Activity activity, ViewGroup container, RelativeLayout mLoadingView, AdDexBean adData, final PeacockManager peacockManager, AdCallback callback) {
        super(activity, container, callback);
        this.adData = adData;
        this.peacockManager = peacockManager;
        // display time is capped at 10 seconds
        if (adData.delayTime > 0 && adData.delayTime < 10000) {
            showDuration = adData.delayTime;
        } else if (adData.delayTime >= 10000) {
            showDuration = 10000;
        }
        // A delayTime of zero or less keeps 3000 ms; values of 10000 or more become 10000.
        init(mLoadingView, showDuration, adListener);
        requestAd();
    }

    @Override
    void requestAd() {
        imageView = (ETNetworkImageView) container.findViewById(R.id.et_img_content);
        // load image
        if (adData != null) {
            String path = ImageCacheManager.getInstance(activity.getApplicationContext()).getImagePath(adData.banner, AppConstants.screenWidth);
            if (!path.startsWith("http:") && !path.startsWith("https:")) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;

                // With inJustDecodeBounds set, this call only fills outWidth and outHeight. bitmap
                // is overwritten by the second decode below.
                bitmap = BitmapFactory.decodeFile(path, opts);
                // sample the image down to the container size
                ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
                int widthRatio = opts.outWidth / AppConstants.screenWidth;
                int heightRatio = opts.outHeight / layoutParams.height;
                // Integer division, taking the smaller ratio. For example, 2160x3840 into
                // 1080x1920 gives 2. A ratio of 0, such as 720/1080, is decoded at full size,
                // since BitmapFactory treats values below 1 as 1.
                opts.inSampleSize = Math.min(heightRatio, widthRatio);

                opts.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(path, opts);

                // If decoding fails, showAd is not called and callback hears nothing.
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                    showAd();
                }
            } else {
                imageView.setIsAnimationShow(true);
                imageView.loadImage(adData.banner, R.drawable.loading_default, imageListener);
            }
        } else {
            if (null != callback) {
                callback.onError("no data");
            }
        }
    }

    @Override
    void showAd() {
        RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        imgParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        imgParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        imageView.setLayoutParams(imgParams);
        // CENTER_CROP keeps the aspect ratio and crops any overflow, unlike the FIT_XY stretch
        // used for splash ads.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        startCountdown();
        // No touch listener is set here, so click reports carry no coordinates.
        imageView.setOnClickListener(clickListener);
        startTime = System.currentTimeMillis();
        if (null != callback) {
            callback.onShow();
        }
    }

    @Override
    void onAdFinished() {
        if (null != callback) {
            callback.onClose();
        }
        // The bitmap is recycled 1000 ms after onClose, through handler.
        handler.postDelayed(new ContentRecycleTask(this), 1000);
    }

    View.OnClickListener clickListener = new ContentClickListener(this);


    private ETNetImageView.ImageLoadListener imageListener = new ContentImageListener(this);

    final void recycleBitmap() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
