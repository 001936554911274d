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
import cn.ralvitor.ecalendar.ad.AdItem;
import cn.ralvitor.ecalendar.ad.AdLoadListener;
import cn.ralvitor.ecalendar.ad.AdLoader2;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar.manager.ImageCacheManager;
import cn.ralvitor.ecalendar2.R;
import cn.ralvitor.eloader.image.ETNetImageView;
import cn.psea.sdk.PeacockManager;

/**
 * A full-screen splash built from the first AdLoader2 item. Unlike SplashAd, it shows as soon as
 * its single image is ready.
 */
public class NativeSplashAd extends SplashBase {
    private long showDuration = 5000L;
    private ETNetworkImageView image;
    private AdLoader2 fetcher;
    private Bitmap bitmap;
    private String posId;
    AdItem nativeAd;
    long startTime;
    AdDexBean adData;
    PeacockManager peacockManager;
    private SplashCallback skipCallback = new NativeSkipCallback(this);
    private AdLoadListener dataCallback = new NativeDataCallback(this);
    View.OnClickListener clickListener = new NativeClickListener(this);
    private ETNetImageView.ImageLoadListener imageListener = new NativeImageListener(this);

    public NativeSplashAd(Activity activity, String posId, AdDexBean adData, PeacockManager peacockManager,
                          ViewGroup parent, RelativeLayout container, AdCallback callback) {
        super(activity, parent, callback);
        this.posId = posId;
        this.adData = adData;
        this.peacockManager = peacockManager;
        // Same delay clamp as SplashAd. Zero or below keeps 5000 ms, and values from 10000 up are
        // capped at 10000.
        if (adData.delayTime > 0 && adData.delayTime < 10000) {
            showDuration = adData.delayTime;
        } else if (adData.delayTime >= 10000) {
            showDuration = 10000;
        }
        init(container, showDuration, skipCallback);
        requestAd();
    }

    @Override
    void requestAd() {
        // A new AdLoader2 is created on every call.
        fetcher = new AdLoader2(activity, posId, 1, dataCallback);
        fetcher.loadAds();
    }

    @Override
    void showAd() {
        // image is assigned in loadImage, so showAd must only follow it.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) image.getLayoutParams();
        params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        image.setLayoutParams(params);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);

        startCountdown();
        image.setOnClickListener(clickListener);
        startTime = System.currentTimeMillis();
        // nativeAd is set here, because showAd is reached only through loadImage after
        // onAdsLoaded.
        nativeAd.trackViews();
        if (callback != null) {
            callback.onShow();
        }
    }

    @Override
    void onAdFinished() {
        if (callback != null) {
            callback.onClose();
        }
        handler.postDelayed(new NativeRecycleTask(this), 1000);
    }

    final void loadImage() {
        // image is looked up here, so showAd and the click listener depend on loadImage having
        // run.
        image = (ETNetworkImageView) container.findViewById(R.id.et_img_content);
        String imgUrl = ImageCacheManager.getInstance(activity.getApplicationContext()).getCachePath(nativeAd.imgUrl, AppConstants.screenWidth);
        // Uses the same local-file or network split and sample-size rule as SplashAd. If decoding
        // yields null, showAd is not called.
        if (!imgUrl.startsWith("http:") && !imgUrl.startsWith("https:")) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            bitmap = BitmapFactory.decodeFile(imgUrl, options);
            ViewGroup.LayoutParams params = container.getLayoutParams();
            int widthSampleSize = options.outWidth / AppConstants.screenWidth;
            int heightSampleSize = options.outHeight / params.height;
            options.inSampleSize = Math.min(heightSampleSize, widthSampleSize);
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(imgUrl, options);
            if (bitmap != null) {
                image.setImageBitmap(bitmap);
                showAd();
            }
        } else {
            image.setIsAnimationShow(true);
            image.loadImage(nativeAd.imgUrl, R.drawable.loading_default,
                    imageListener);
        }
    }

    final void recycleBitmap() {
        // The guard allows calls with no bitmap, or repeated calls.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

}
