package cn.ralvitor.ecalendar.tools.life;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar2.R;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Banner ad header. Its container stays hidden until AdLoadListener makes it visible.
 */
public class GdtAdView {

    private Activity activity;
    private View view;
    TextView titleView;
    LinearLayout root;

    public View getView() {
        return view;
    }

    /**
     * 广告条
     * @param titleView 在广告加载完成后隐藏
     */
    public GdtAdView(Activity activity, TextView titleView) {
        this.activity = activity;
        this.titleView = titleView;
        view = LayoutInflater.from(activity).inflate(R.layout.guang_dian_tong_life_head, null);
        initAd();
    }

    private AdView adView;
    private void initAd() {
        root = view.findViewById(R.id.rl_root);
        // Hidden at first, so no empty strip shows before an ad is ready.
        root.setVisibility(View.GONE);
        adView = new AdView(activity);

        // The banner is as wide as the screen in dp, with a fixed height of 84 dp.
        AdSize adSize = new AdSize(getScreenWidthDp(), 84);
        adView.setAdSize(adSize);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        root.addView(adView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        adView.setAdListener(new AdLoadListener(this));
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    private int getScreenWidthDp() {
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();

        int widthPixels = displayMetrics.widthPixels;
        // Pixels divided by density gives dp. For example, 1080 px at density 3.0 gives 360 dp;
        // the cast truncates any fraction.
        return (int) (widthPixels / displayMetrics.density);
    }

    public void destroyAd() {
        // Only destroy an AdView that was actually created.
        if (adView != null) {
            adView.destroy();
        }
    }

    public void resumeAd() {
    }
}
