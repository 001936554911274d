package cn.ralvitor.ecalendar.settings.skin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.ralvitor.ecalendar.MainActivity;
import cn.ralvitor.ecalendar.bean.SkinList;
import cn.ralvitor.ecalendar.bean.ThemeItem;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.common.BaseFragment3;
import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.common.UmengStats;
import cn.ralvitor.ecalendar.common.customviews.CustomRecyclerView;
import cn.ralvitor.ecalendar.common.customviews.ETIconTextView;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

/**
 * Theme tab. It shows a preview plus a horizontal strip of built-in color themes, and reports
 * picks through ThemeChangeListener.
 */
public class ThemeSettingFragment extends BaseFragment3 {
    Handler handler = new DiySkinMessageHandler(this);
    private LayoutInflater inflater;
    AppSettings settings;
    private ECalendarPrefs userManager;
    CustomRecyclerView recyclerView;
    private View rootView;
    private View measureView;
    LinearLayoutManager layoutManager;
    float screenWidth;
    public int selectedIndex;
    public int previewType;
    public int textColor;

    ImageView previewImage, bottomImage, centerImage, leftArrow, rightArrow;
    ETIconTextView chooseIcon;
    ThemeAdapter adapter;
    private SkinList themeList = new SkinList();
    Activity activity;
    private float padding = 8;
    ThemeChangeListener listener;
    boolean isFirstLoad = true;
    public boolean themeChanged = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = getActivity();
        inflater = activity.getLayoutInflater();
        settings = AppSettings.getInstance(activity);
        userManager = ECalendarPrefs.getInstance(activity);

        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        textColor = settings.getGradientColorStartValue();
        previewType = settings.getWeatherState();
        // The views are built here rather than in onCreateView, so the same rootView is kept when
        // the fragment's view is recreated.
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshBackground();
    }

    public void refreshBackground() {
        if (settings == null) {
            settings = AppSettings.getInstance(activity);
        }
        // Only a custom image is redrawn here. A weather URL that is empty or starts with "bg_"
        // leaves the preview untouched.
        if (!TextUtils.isEmpty(settings.getWeatherUrl()) && !settings.getWeatherUrl().startsWith("bg_")) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at half size on each side to save memory. For example, 1080x1920 decodes as
            // 540x960.
            options.inSampleSize = 2;
            Bitmap bmp = BitmapFactory.decodeFile(AppConstants.fengPathAlt, options);
            if (bmp != null && bottomImage != null) {
                bottomImage.setImageBitmap(bmp);
            }
            if (bottomImage != null)
                bottomImage.setBackgroundColor(AppConstants.themeColorPrimary);
            if (centerImage != null)
                centerImage.setBackgroundColor(AppConstants.themeColorSecondary);
            if (chooseIcon != null)
                chooseIcon.setTextColor(AppConstants.themeColorPrimary);
            handler.sendEmptyMessage(18);

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView outlives the view hierarchy, so it must be detached from its old parent before
        // it is returned again. Android refuses to add a view that already has a parent.
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        if (rootView != null) {
            // A new layout listener is added every time a view is created for this fragment.
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new PreviewLayoutListener(this));
        }
        return rootView;
    }

    private void initViews() {
        rootView = inflater.inflate(R.layout.view_themesetting, null);
        bottomImage = (ImageView) rootView.findViewById(R.id.iv_bottom);
        centerImage = (ImageView) rootView.findViewById(R.id.iv_center);
        previewImage = (ImageView) rootView.findViewById(R.id.iv_preview);
        previewImage.setOnLongClickListener(new PreviewLongClickListener(this));
        bottomImage.setBackgroundColor(settings.getGradientColorStartValue());
        centerImage.setBackgroundColor(settings.getGradientColorStartValue());

        chooseIcon = (ETIconTextView) rootView.findViewById(R.id.tv_choose);
        if (previewType == 0) {
            chooseIcon.setText("\ue60c");
            previewImage.setImageResource(R.drawable.half_preview);
        } else if (previewType == 1) {
            chooseIcon.setText("\ue60d");
            previewImage.setImageResource(R.drawable.full_preview);
        }
        chooseIcon.setTextColor(textColor);
        chooseIcon.setOnTouchListener(new PreviewTouchListener(this));

        leftArrow = (ImageView) rootView.findViewById(R.id.iv_left);
        rightArrow = (ImageView) rootView.findViewById(R.id.iv_right);

        recyclerView = (CustomRecyclerView) rootView.findViewById(R.id.recyclerView);
        measureView = View.inflate(activity, R.layout.theme_select_item, null);
        // Measuring with 0 specs (UNSPECIFIED) gives the item's natural height.
        measureView.measure(0, 0);
        int height = measureView.getMeasuredHeight();
        layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        // Strip height is the item height plus padding above and below. For example, a 60px item
        // with 8dp at density 3 gives 60 + 24*2 = 108px.
        params.height = height + AppUtils.dpToPx(activity, padding) * 2;
        recyclerView.setLayoutParams(params);
        if (AppConstants.displayMode >= 9) {
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        recyclerView.setOnScrollListener(new SkinScrollListener(this));
        // Clears the list so repeated calls to initViews do not duplicate the themes.
        themeList.items.clear();
        loadThemes();
    }

    public void loadThemes() {
        String[] themeNamesArray = activity.getResources().getStringArray(R.array.themes_name);
        String[] themeIconNamesArray = activity.getResources().getStringArray(R.array.themes_icon);
        String[] themeColorsArray = activity.getResources().getStringArray(R.array.themes_text);
        // The names array is indexed with the same i, so it must have at least count entries.
        int count = Math.min(themeColorsArray.length, themeIconNamesArray.length);

        for (int i = 0; i < count; i++) {
            ThemeItem theme = new ThemeItem();
            theme.name = themeNamesArray[i];
            theme.builtIn = true;
            theme.userDefined = false;
            theme.colorHex = themeColorsArray[i];
            theme.iconName = themeIconNamesArray[i];
            theme.color = AppUtils.parseColor("#" + theme.colorHex, "FF");
            themeList.items.add(theme);
            // The stored weather URL is lowercased before comparing, so it only matches theme
            // names that are themselves lowercase.
            if (settings.getWeatherUrl().toLowerCase().equals(theme.name)) {
                selectedIndex = i;
                // Selections 0 to 2 hide the left arrow, and selections 14 and up hide the right
                // arrow.
                if (i <= 2) {
                    leftArrow.setVisibility(View.GONE);
                } else if (i >= 14) {
                    rightArrow.setVisibility(View.GONE);
                }
            }
        }

        handler.sendEmptyMessage(18);
        handler.sendEmptyMessage(19);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        themeList.applyAll();
    }

    public void setListener(ThemeChangeListener listener) {
        this.listener = listener;
    }

    class ThemeAdapter extends RecyclerView.Adapter {
        public ThemeAdapter(Context context) {
            // This overwrites the fragment's activity field, so the context passed in must be an
            // Activity.
            activity = (Activity) context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(activity).inflate(R.layout.theme_select_item, parent, false);
            return new ThemeViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ThemeViewHolder myViewHolder = (ThemeViewHolder) viewHolder;
            myViewHolder.bind(position);
        }

        @Override
        public int getItemCount() {
            return themeList.items.size();
        }

        private class ThemeViewHolder extends RecyclerView.ViewHolder {
            public BgSelectItem colorView;
            public LinearLayout itemLayout;
            public ImageView tickView;

            public ThemeViewHolder(View itemView) {
                super(itemView);
                itemLayout = (LinearLayout) itemView.findViewById(R.id.LinearLayout01);
                colorView = (BgSelectItem) itemView.findViewById(R.id.bgSelectItem);
                tickView = (ImageView) itemView.findViewById(R.id.iv_tick);
            }

            public void bind(int position) {
                ThemeItem theme = themeList.items.get(position);
                // The list position is recorded on the item so a click can restore selectedIndex
                // from it.
                theme.position = position;
                colorView.setColor(theme.color);
                colorView.requestLayout();
                // The tick needs both a matching name and a flag saying the user has changed the
                // default background.
                if (settings.getWeatherUrl().toLowerCase().equals(theme.name) && userManager.isUserChangeDefaultBg()) {
                    tickView.setVisibility(View.VISIBLE);
                } else {
                    tickView.setVisibility(View.GONE);
                }
                itemLayout.setOnClickListener(new ThemeClickListener(theme));
            }
        }

        public class ThemeClickListener implements View.OnClickListener {
            private ThemeItem theme;

            public ThemeClickListener(ThemeItem theme) {
                this.theme = theme;
            }

            @Override
            public void onClick(View v) {
                if (theme != null) {
                    UmengStats.settingsStart(activity, "calendar", "style" + theme.colorHex);
                    String url = theme.name;
                    // Gradient colors must be stored before the start and end values are read back
                    // into AppConstants below.
                    settings.setWeatherUrl(url);
                    settings.setGradientColors(theme.colorHex, theme.iconName);
                    AppConstants.themeColorPrimary = settings.getGradientColorStartValue();
                    AppConstants.themeColorSecondary = settings.getGradientColorEndValue();
                    MainActivity.needRefreshTheme = true;
                    if (listener != null) {
                        listener.onThemeChanged();
                    }
                    // Clears any custom picture so the new theme color shows through as the
                    // background.
                    bottomImage.setImageBitmap(null);
                    bottomImage.setBackgroundColor(theme.color);
                    centerImage.setBackgroundColor(theme.color);
                    handler.sendEmptyMessage(18);
                    // selectedIndex is set before message 19 is sent, so the handler sees the new
                    // value.
                    selectedIndex = theme.position;
                    handler.sendEmptyMessage(19);
                    textColor = theme.color;
                    chooseIcon.setTextColor(textColor);
                    // This flag makes DiySkinActivity upload the config in onClose.
                    themeChanged = true;
                }
            }
        }
    }

    public interface ThemeChangeListener {
        void onThemeChanged();
    }
}
