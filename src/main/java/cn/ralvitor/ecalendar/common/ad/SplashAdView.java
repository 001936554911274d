package cn.ralvitor.ecalendar.common.ad;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.bean.AdDexBean;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar.manager.ImageCacheManager;
import cn.ralvitor.ecalendar.ad.ActivityData;
import cn.ralvitor.ecalendar.ad.AdLoader;
import cn.ralvitor.ecalendar2.R;
import cn.ralvitor.eloader.image.ETNetImageView;
import cn.psea.sdk.PeacockManager;

/**
 * Splash ad loaded through AdLoader. Only the first returned item is used. It is shown full screen
 * for a limited time, and its show and click are reported back to that item.
 */
public class SplashAdView extends SplashBase {

    private ETNetworkImageView imageView;
    private Bitmap bitmap;
    float downX, upX, downY, upY;
    long startTime;
    private long showDuration = 5000;

    private SplashCallback adListener = new SplashAdListener(this);

    private String adKey;
    AdDexBean adData;
    PeacockManager peacockManager;

    public SplashAdView(Activity activity, String apiKey, AdDexBean adData, PeacockManager peacockManager, ViewGroup container, RelativeLayout mLoadingView, AdCallback callback) {
        super(activity, container, callback);
        this.adKey = apiKey;
        this.adData = adData;
        this.peacockManager = peacockManager;
        // display time is capped at 10 seconds
        if (adData.delayTime > 0 && adData.delayTime < 10000) {
            showDuration = adData.delayTime;
        } else if (adData.delayTime >= 10000) {
            showDuration = 10000;
        }
        // A delayTime of zero or less keeps the 5000 ms default; 3000 stays 3000 and 15000 is cut
        // to 10000. init runs before requestAd, so the duration and listener are set before any
        // load result arrives.
        init(mLoadingView, showDuration, adListener);
        requestAd();
    }

    private AdLoader adLoader;

    @Override
    void requestAd() {
        // The result comes back through SplashLoadCallback, which sets adItem and then calls
        // loadImage.
        adLoader = new AdLoader(activity, adKey, 1, new SplashLoadCallback(this));

        adLoader.load();
    }

    ActivityData adItem;

    @Override
    void showAd() {
        // Does nothing while isActive is true; loadImage checks the same flag.
        if (!isActive) {
            RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            imgParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            imgParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            imageView.setLayoutParams(imgParams);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            TextView mAdText = (TextView) container.findViewById(R.id.tv_ad_text);
            mAdText.setVisibility(View.VISIBLE);

            startCountdown();
            imageView.setOnTouchListener(touchListener);
            imageView.setOnClickListener(clickListener);
            startTime = System.currentTimeMillis();

            // adItem is non-null here, because showAd is reached only from loadImage or its image
            // listener, both of which run after adItem is set.
            adItem.onShown();
            if (null != callback) {
                callback.onShow();
            }
        }
    }

    @Override
    void onAdFinished() {
        if (null != callback) {
            callback.onClose();
        }
        // The bitmap is recycled 1000 ms after onClose, through handler, not at once.
        handler.postDelayed(new SplashRecycleTask(this), 1000);
    }

    private View.OnTouchListener touchListener = new SplashTouchListener(this);

    private View.OnClickListener clickListener = new SplashClickListener(this);

    final void loadImage() {
        if (!isActive) {
            imageView = (ETNetworkImageView) container.findViewById(R.id.et_img_content);
            String path = ImageCacheManager.getInstance(activity.getApplicationContext()).getImagePath(adItem.imageUrl, AppConstants.screenWidth);
            // A path that still starts with "http:" or "https:" has no local file. In that case the image is
            // fetched over the network, and SplashImageListener calls showAd.
            if (!path.startsWith("http:") && !path.startsWith("https:")) {
                bitmap = BitmapFactory.decodeFile(path);
                if (bitmap != null) {
                    int screenHeight = ((RelativeLayout.LayoutParams) container.getLayoutParams()).height;
                    // The bitmap is stretched to screen width by container height, ignoring aspect
                    // ratio, to match FIT_XY in showAd. If decoding fails, showAd is never called.
                    bitmap = Bitmap.createScaledBitmap(bitmap, AppConstants.screenWidth, screenHeight, true);
                }
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                    showAd();
                }
            } else {
                imageView.setIsAnimationShow(true);
                imageView.loadImage(adItem.imageUrl, R.drawable.loading_default, imageListener);
            }
        }
    }

    private ETNetImageView.ImageLoadListener imageListener = new SplashImageListener(this);

    /**
     * Can run more than once; an absent or already recycled bitmap is left alone.
     */
    final void recycleBitmap() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

}
