package cn.ralvitor.ecalendar;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.bean.AdDexBean;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar2.R;

import java.util.Calendar;

/**
 * Full-screen daily background card with a cover image, date, week line, title text and an
 * optional music row. In showMode 0 the cover is kept fully transparent.
 */
public class MainBgView extends RelativeLayout {

    private Context context;
    private View rootView;
    int showMode = 0;
    private AdDexBean data;

    public RelativeLayout imgBgLayout;
    public ETNetworkImageView coverImage;

    public TextView contentText;
    public TextView dateText, weekText;
    public ImageView bgImage;
    public ImageView playIcon;
    private TextView musicNameText;
    private TextView musicSingerText;
    public TextView musicFromText;
    public RelativeLayout playLayout, detailLayout;
    public LinearLayout musicLayout;
    private int year, month, day, weekday;

    /**
     * showMode is applied before any data arrives. The date starts as today until bindData
     * supplies another one.
     */
    public MainBgView(Context context, int showMode) {
        super(context);
        this.context = context;
        this.showMode = showMode;
        initViews();
    }

    private void initViews() {
        getToday();
        rootView = View.inflate(context, R.layout.main_bg_view, null);
        imgBgLayout = (RelativeLayout) rootView.findViewById(R.id.rl_img_bg);
        coverImage = (ETNetworkImageView) rootView.findViewById(R.id.iv_cover);
        // Alpha uses the ImageView 0..255 scale. At 0 the cover is invisible but still takes its
        // space.
        if (showMode == 0) {
            coverImage.setAlpha(0);
        }
        contentText = (TextView) rootView.findViewById(R.id.tv_content);
        Typeface typeface = Typeface.createFromAsset(getResources().getAssets(), "shuzi.ttf");
        Typeface typeFaceYing = Typeface.createFromAsset(getResources().getAssets(), "yingwen.ttf");
        dateText = (TextView) rootView.findViewById(R.id.tv_date);
        weekText = (TextView) rootView.findViewById(R.id.tv_week);
        dateText.setTypeface(typeface);
        weekText.setTypeface(typeFaceYing);
        bgImage = (ImageView) rootView.findViewById(R.id.iv_bg);
        playIcon = (ImageView) rootView.findViewById(R.id.iv_play);
        playLayout = (RelativeLayout) rootView.findViewById(R.id.rl_play);
        detailLayout = (RelativeLayout) rootView.findViewById(R.id.rl_detail);
        musicLayout = (LinearLayout) rootView.findViewById(R.id.ll_music);
        musicNameText = (TextView) rootView.findViewById(R.id.tv_music_name);
        musicSingerText = (TextView) rootView.findViewById(R.id.tv_music_singer);
        musicFromText = (TextView) rootView.findViewById(R.id.tv_music_from);
        addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Calendar.MONTH is zero-based, so adding 1 gives 1..12. DAY_OF_WEEK runs from 1 (Sunday) to 7
     * (Saturday). The values come from the device's default time zone.
     */
    private void getToday() {
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        weekday = calendar.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * If data is null or has no dexExtra, the previously shown date is kept and today is not read
     * again.
     */
    public void bindData(AdDexBean data, int showMode) {
        this.data = data;
        this.showMode = showMode;
        if (showMode == 0) {
            coverImage.setAlpha(0);
        } else {
            coverImage.setAlpha(255);
        }
        if (data != null && data.dexExtra != null) {
            year = data.dexExtra.year;
            month = data.dexExtra.month;
            day = data.dexExtra.day;
            // The record's day starts at timeMillis; its week day is read from there.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(data.dexExtra.timeMillis);
            weekday = calendar.get(Calendar.DAY_OF_WEEK);
        }
        updateViews();
    }

    /**
     * With null data only the date lines are refreshed. The cover is not reloaded and the title
     * keeps its earlier text.
     */
    private void updateViews() {
        dateText.setText(AppUtils.getDayName(day));
        weekText.setText(AppUtils.getMonthName(month).toUpperCase() + "  " + AppUtils.getWeekdayName(weekday).toUpperCase());
        playIcon.setImageResource(R.drawable.ic_music_play);
        if (data != null) {
            coverImage.loadImage(data.banner, R.drawable.home_bg, new MainBgImageListener(this));
            String content = "";
            if (TextUtils.isEmpty(data.title)) {
                content = context.getString(R.string.love_time_tip);
            } else {
                content = data.title;
            }
            // The title's width decides its alignment: right only when it fits in the screen width
            // minus 60 dp. For example, a 1080 px screen at density 3 leaves 900 px, so an 850 px
            // title goes right and a 950 px one goes left.
            int contentLength = measureTextWidth(contentText.getPaint(), content);
            if (AppConstants.screenWidth - AppUtils.dpToPx(context, 60.0F) > contentLength) {
                contentText.setGravity(Gravity.RIGHT);
            } else {
                contentText.setGravity(Gravity.LEFT);
            }

            if (!TextUtils.isEmpty(data.clickUrl)) {
                detailLayout.setVisibility(VISIBLE);
            } else {
                detailLayout.setVisibility(GONE);
            }
            contentText.setText(content);

            if (data != null) {
                musicLayout.setVisibility(VISIBLE);
                if (TextUtils.isEmpty(data.musicName)) {
                    musicNameText.setText("");
                } else {
                    musicNameText.setText(data.musicName);
                }
                if (TextUtils.isEmpty(data.musicSinger)) {
                    musicSingerText.setText("");
                } else {
                    musicSingerText.setText(data.musicSinger);
                }
                if (TextUtils.isEmpty(data.musicFrom)) {
                    musicFromText.setText("");
                } else {
                    musicFromText.setText(data.musicFrom);
                }

                // INVISIBLE rather than GONE keeps the play area's space when there is no music
                // source, so the row does not shift.
                if (TextUtils.isEmpty(data.music) && TextUtils.isEmpty(data.musicSourceUrl) && TextUtils.isEmpty(data.musicUrlAction)) {
                    playLayout.setVisibility(INVISIBLE);
                } else {
                    playLayout.setVisibility(VISIBLE);
                }
            } else {
                musicLayout.setVisibility(GONE);
            }
        } else {
            musicLayout.setVisibility(GONE);
            detailLayout.setVisibility(GONE);
        }
    }

    /**
     * Alpha is on the 0..255 scale. This is how the cover is revealed in showMode 0, because the
     * load listener forces it back to 0.
     */
    public void setRefreshAlpha(int alpha) {
        coverImage.setAlpha(alpha);
    }

    /**
     * Sums per-character widths into an int. The compound += truncates the running sum at each
     * step: widths 10.6 and 10.6 give 10, then 20, not 21. An empty string gives 0.
     */
    private int measureTextWidth(Paint p, String str) {
        //先定义一个浮点型的数组，存放每个字符占的长度
        float[] widths = new float[str.length()];
        p.getTextWidths(str, widths);
        int length = widths.length;
        int totalwidth = 0;
        for (int i = 0; i < length; i++) {
            totalwidth += widths[i];
        }
        return totalwidth;
    }
}
