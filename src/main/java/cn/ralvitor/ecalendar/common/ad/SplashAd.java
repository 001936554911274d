package cn.ralvitor.ecalendar.common.ad;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.bean.AdDexBean;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar.manager.ImageCacheManager;
import cn.ralvitor.ecalendar.tools.life.ad.AdManager;
import cn.ralvitor.ecalendar.tools.life.bean.LifeItem;
import cn.ralvitor.ecalendar2.R;
import cn.ralvitor.eloader.image.ETNetImageView;
import cn.psea.sdk.PeacockManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the ad item's image in centerImage and the delivered banner in contentImage. The ad
 * appears only once both are ready, or once the center image is ready when default images are
 * used.
 */
public class SplashAd extends SplashBase {
    protected ETNetworkImageView contentImage;
    protected ETNetworkImageView centerImage;
    protected TextView titleView;
    private LayoutConfig layoutConfig;
    private Bitmap bitmap;
    private AdManager adLoader;
    private AdManager.AdCallback loadCallback;
    LifeItem adData = null;
    /**
     * Countdown length in ms. The constructor may replace it with adInfo.delayTime.
     */
    private long showDuration = 5000L;
    // 1: tall screen, 0: normal screen
    private int screenType = 1;
    /**
     * Width over height for centerImage. For example, a 900 px width gives a 506 px height.
     */
    private final float aspectRatio = 16.0f / 9;
    boolean useDefaultImage = false;
    private float widthScale;
    private float heightScale;
    private int normalImageRes;
    private int downloadImageRes;
    private String adKey = "";
    private final SplashCallback skipCallback = new SkipCallback(this);
    long shownTime;
    boolean imageLoaded = false;
    boolean peacockImageLoaded = false;
    AdDexBean adInfo; // 投放过来的广告位数据
    PeacockManager peacockManager; // peacock sdk
    private final ETNetImageView.ImageLoadListener gdtImageListener = new GdtImageListener(this);
    private final ETNetImageView.ImageLoadListener peacockImageListener = new PeacockImageListener(this);
    private final View.OnClickListener clickListener = new AdClickListener(this);

    public SplashAd(Activity activity, ViewGroup parent, RelativeLayout container,
                    AdDexBean adInfo, PeacockManager peacockManager, String adKey, AdCallback callback) {
        super(activity, parent, callback);
        this.adInfo = adInfo;
        this.peacockManager = peacockManager;
        // A delayTime in (0, 10000) is used as is, 10000 or more is capped at 10000, and zero or
        // below keeps 5000.
        if (adInfo.delayTime > 0 && adInfo.delayTime < 10000) {
            showDuration = adInfo.delayTime;
        } else if (adInfo.delayTime >= 10000) {
            showDuration = 10000;
        }
        this.adKey = adKey;
        init(container, showDuration, skipCallback);
        initViews();
        // Requested last so the load callbacks find the views, scales and layoutConfig already set
        // up.
        requestAd();
    }

    @Override
    void requestAd() {
        // The loader and callback are created on the first request only and reused afterwards.
        if (adLoader == null) {
            adLoader = AdManager.getInstance(activity);
            loadCallback = new DataLoadCallback(this);
        }
        // Passes the current adData, which is null on the first request.
        adLoader.requestAd(adData, loadCallback, adKey, "");
    }

    private void initViews() {
        contentImage = (ETNetworkImageView) container.findViewById(R.id.et_img_content);
        centerImage = (ETNetworkImageView) container.findViewById(R.id.et_img_center);
        titleView = (TextView) container.findViewById(R.id.tv_title);
        layoutConfig = new LayoutConfig();
        // An empty shapeJson forces the built-in images and margins. parse can also force them.
        if (TextUtils.isEmpty(adInfo.shapeJson)) {
            useDefaultImage = true;
        } else {
            layoutConfig.parse(adInfo.shapeJson);
        }
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();
        // Height over width above 1.7 counts as a tall screen. 1080x2340 gives 2.17 (tall), while
        // 800x1280 gives 1.6 (normal).
        float screenAspect = 1.0f * dm.heightPixels / dm.widthPixels;
        if (screenAspect > 1.7f) {
            screenType = 1;
            // params.height is the container height, not the screen height. On a 1080 px wide tall
            // screen widthScale starts at 1.0.
            widthScale = 1080.0f / dm.widthPixels;
            heightScale = 1520.0f / params.height;
        } else {
            screenType = 0;
            widthScale = 640.0f / dm.widthPixels;
            heightScale = 832.0f / params.height;
        }
        // Both scales are multiplied by density/3. Density 3 leaves them unchanged, and density 2
        // cuts them to two thirds. Margins are later divided by these scales.
        if (dm.density != 0) {
            widthScale = widthScale * (dm.density / 3);
            heightScale = heightScale * (dm.density / 3);
        }
    }

    /**
     * Runs once adData has arrived, and does nothing while it is null. The center image always
     * loads over the network; the banner is either decoded from a cached file here or fetched into
     * contentImage.
     */
    final void loadImage() {
        // Without a banner only the center image gates showAd.
        if (TextUtils.isEmpty(adInfo.banner)) {
            useDefaultImage = true;
        }
        if (adData != null) {
            layoutImage();
            centerImage.setIsAnimationShow(true);
            centerImage.loadImage(adData.getTag(), R.drawable.blank, gdtImageListener);
            if (!useDefaultImage) {
                String imgUrl = ImageCacheManager.getInstance(activity.getApplicationContext()).getCachePath(adInfo.banner, AppConstants.screenWidth);
                // A path not starting with "http:" or "https:" is treated as a local file and decoded
                // here. Otherwise the banner is loaded over the network.
                if (!imgUrl.startsWith("http:") && !imgUrl.startsWith("https:")) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A bounds-only decode fills outWidth and outHeight and returns no bitmap.
                    options.inJustDecodeBounds = true;
                    bitmap = BitmapFactory.decodeFile(imgUrl, options);
                    ViewGroup.LayoutParams params = container.getLayoutParams();
                    int widthSampleSize = options.outWidth / AppConstants.screenWidth;
                    int heightSampleSize = options.outHeight / params.height;
                    // Takes the smaller integer ratio so neither side is shrunk below the target.
                    // A 2160x3040 file for 1080x1400 gives 2 and 2, so 2. BitmapFactory treats
                    // values below 1 as 1.
                    options.inSampleSize = Math.min(heightSampleSize, widthSampleSize);
                    options.inJustDecodeBounds = false;
                    bitmap = BitmapFactory.decodeFile(imgUrl, options);
                    if (bitmap != null) {
                        peacockImageLoaded = true;
                        // Shows now only if the center image has already loaded. Otherwise
                        // GdtImageListener shows the ad.
                        if (imageLoaded) {
                            showAd();
                        }
                    }
                } else {
                    contentImage.setIsAnimationShow(true);
                    contentImage.loadImage(adInfo.banner, R.drawable.blank, peacockImageListener);
                }
            }
        }
    }

    @Override
    void showAd() {
        // layoutText sets normalImageRes and downloadImageRes, so it must run before
        // setImageResource below.
        layoutText();
        if (!useDefaultImage && bitmap != null) {
            contentImage.setImageBitmap(bitmap);
        }
        if (useDefaultImage) {
            // Expired ad items show the download variant.
            contentImage.setImageResource(adData.isExpired() ? downloadImageRes : normalImageRes);
        }
        adData.onPrimaryClick(centerImage);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(adData.getSubtitle());
        contentImage.setOnClickListener(clickListener);
        // Base time for the durations reported on skip and click.
        shownTime = System.currentTimeMillis();
        startCountdown();
        if (callback != null) {
            callback.onShow();
        }
    }

    @Override
    void onAdFinished() {
        if (callback != null) {
            callback.onClose();
        }
        // The bitmap is recycled 1000 ms after onClose is reported, not at once.
        handler.postDelayed(new RecycleTask(this), 1000);
    }

    /**
     * With a usable shapeJson the title margins come from layoutConfig divided by the scales.
     * Otherwise fixed values per screenType are used, and the default drawables are chosen here.
     */
    protected void layoutText() {
        RelativeLayout.LayoutParams iParams = (RelativeLayout.LayoutParams) contentImage.getLayoutParams();
        RelativeLayout.LayoutParams tParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        if (!useDefaultImage) {
            iParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            iParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            contentImage.setScaleType(ImageView.ScaleType.FIT_XY);
            // The cast applies to the layout value before dividing. textTop 30.7 with heightScale
            // 0.5 gives 60 dp.
            tParams.topMargin = AppUtils.dip2px(activity, (int) layoutConfig.textTop / heightScale);
            tParams.leftMargin = AppUtils.dip2px(activity, (int) layoutConfig.textLeft / widthScale);
            tParams.rightMargin = AppUtils.dip2px(activity, (int) layoutConfig.textRight / widthScale);
            titleView.setTextSize((int) layoutConfig.textSize);
            titleView.setTextColor(AppUtils.parseColor(layoutConfig.textColor, "FF"));
        } else {
            if (screenType == 1) {
                normalImageRes = R.drawable.splash3_normal_big;
                downloadImageRes = R.drawable.splash3_download_big;
                tParams.topMargin = AppUtils.dip2px(activity, 15 / heightScale);
                tParams.leftMargin = AppUtils.dip2px(activity, 39 / widthScale);
                tParams.rightMargin = AppUtils.dip2px(activity, 39 / widthScale);
                titleView.setTextSize(16);
                titleView.setTextColor(activity.getResources().getColor(R.color.color_513c00));
            } else {
                normalImageRes = R.drawable.splash3_normal_small;
                downloadImageRes = R.drawable.splash3_download_small;
                tParams.topMargin = AppUtils.dip2px(activity, 10 / heightScale);
                tParams.leftMargin = AppUtils.dip2px(activity, 24 / widthScale);
                tParams.rightMargin = AppUtils.dip2px(activity, 24 / widthScale);
                titleView.setTextSize(13);
                titleView.setTextColor(activity.getResources().getColor(R.color.color_513c00));
            }
        }
    }

    /**
     * The center image width is the screen width minus both side margins. Its height follows
     * aspectRatio.
     */
    protected void layoutImage() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) centerImage.getLayoutParams();
        if (!useDefaultImage) {
            params.width = AppConstants.screenWidth - AppUtils.dip2px(activity, (int) (layoutConfig.picLeft + layoutConfig.picRight) / widthScale);
            params.height = (int) (params.width / aspectRatio);
            params.topMargin = AppUtils.dip2px(activity, (int) layoutConfig.picTop / heightScale);
            params.leftMargin = AppUtils.dip2px(activity, (int) layoutConfig.picLeft / widthScale);
            params.rightMargin = AppUtils.dip2px(activity, (int) layoutConfig.picRight / widthScale);
        } else if (screenType == 1) {
            // 84 is the sum of the 43 and 41 side margins below.
            params.width = AppConstants.screenWidth - AppUtils.dip2px(activity, 84 / widthScale);
            params.height = (int) (params.width / aspectRatio);
            params.topMargin = AppUtils.dip2px(activity, 244 / heightScale);
            params.leftMargin = AppUtils.dip2px(activity, 43 / widthScale);
            params.rightMargin = AppUtils.dip2px(activity, 41 / widthScale);
        } else {
            // 44 is the sum of the two 22 side margins below.
            params.width = AppConstants.screenWidth - AppUtils.dip2px(activity, 44 / widthScale);
            params.height = (int) (params.width / aspectRatio);
            params.topMargin = AppUtils.dip2px(activity, 120 / heightScale);
            params.leftMargin = AppUtils.dip2px(activity, 22 / widthScale);
            params.rightMargin = AppUtils.dip2px(activity, 22 / widthScale);
        }
    }

    final void recycleBitmap() {
        // The guard allows calls with no bitmap, or repeated calls.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * An inner class so that parse can set the outer useDefaultImage. Missing keys read as 0,
     * except textSize, which defaults to 16.
     */
    public class LayoutConfig {
        public double picTop;
        public double picLeft;
        public double picRight;

        public double textTop;
        public double textLeft;
        public double textRight;

        public double textSize;

        public String textColor = "";

        public void parse(String json) {
            try {
                JSONObject obj = new JSONObject(json);
                picTop = obj.optDouble("picTop", 0);
                picLeft = obj.optDouble("picLeft", 0);
                picRight = obj.optDouble("picRight", 0);

                textTop = obj.optDouble("textTop", 0);
                textLeft = obj.optDouble("textLeft", 0);
                textRight = obj.optDouble("textRight", 0);

                textSize = obj.optDouble("textSize", 16);

                // optString returns "" when the key is absent.
                textColor = obj.optString("textColor");

                // All three picture margins at zero count as no layout, so the default images are
                // used. The same happens on malformed JSON.
                if (picTop == 0 && picLeft == 0 && picRight == 0) {
                    useDefaultImage = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                useDefaultImage = true;
            }
        }
    }

}
