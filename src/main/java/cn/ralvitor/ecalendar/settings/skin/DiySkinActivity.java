package cn.ralvitor.ecalendar.settings.skin;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.settings.ConfigSyncManager;
import cn.ralvitor.ecalendar.tools.notebook.imagelvjing.DealImageActivity;
import cn.ralvitor.ecalendar2.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Hosts two tabs: page 0 is the theme or custom-image settings, page 1 is the skin list. One extra
 * button changes its action with the current tab.
 */
public class DiySkinActivity extends EFragmentActivity implements View.OnClickListener {
    /**
     * Static flag that other screens can set. onResume reloads the skin list once and then clears
     * it.
     */
    public static boolean needRefresh = false;
    ThemeSettingFragment themeFragment;
    private ViewPager viewPager;
    private Button[] tabButtons = new Button[2];
    private SkinSettingFragment skinListFragment;
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private final int firstTab = 0;
    private final int secondTab = 1;
    int currentPage;
    float screenWidth, screenHeight;
    int themeColor;
    private TextView line1, line2;
    private Button backButton;
    LinearLayout rootLayout;


    String tempFilePath = AppConstants.tempDir + "tempFeng.jpg";
    private Uri tempUri = Uri.parse("file://" + tempFilePath);
    Handler handler = new ThemeApplyHandler(this);
    private Button localThemeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diy_skin);
        needRefresh = false;
        settingManager = AppSettings.getInstance(getApplicationContext());

        DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // This must run before the adapter is set, because it is what assigns viewPager and the
        // tab views.
        initViews();

        themeFragment = new ThemeSettingFragment();
        themeFragment.setListener(new DiySkinCallback(this));
        skinListFragment = new SkinSettingFragment();
        fragments.add(themeFragment);
        fragments.add(skinListFragment);

        Intent intent = getIntent();
        // The "type" extra picks the starting tab and defaults to 0. Any value other than 0 or 1
        // leaves the tab styling unchanged.
        int type = intent.getIntExtra("type", 0);

        currentPage = type;
        SkinPagerAdapter adapter = new SkinPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(type);
        themeColor = settingManager.getGradientColorStartValue();
        // themeColor has to be read before updateTabs, which paints the underline and the active
        // tab text with it.
        updateTabs(type);
    }

    private void initViews() {
        rootLayout = (LinearLayout) findViewById(R.id.ll_root);
        setTheme(rootLayout);

        backButton = (Button) findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        localThemeButton = (Button) findViewById(R.id.btn_theme_localTheme);
        localThemeButton.setOnClickListener(this);
        tabButtons[0] = (Button) findViewById(R.id.button1);
        tabButtons[0].setOnClickListener(this);
        tabButtons[1] = (Button) findViewById(R.id.button2);
        tabButtons[1].setOnClickListener(this);
        line1 = (TextView) findViewById(R.id.tv_line1);
        line2 = (TextView) findViewById(R.id.tv_line2);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setOnPageChangeListener(new DiySkinPageChangeListener(this));
    }

    void updateTabs(int type) {
        line1.setBackgroundColor(themeColor);
        line2.setBackgroundColor(themeColor);
        if (type == firstTab) {
            localThemeButton.setText(R.string.newtheme_zidingyi);
            line1.setVisibility(View.VISIBLE);
            line2.setVisibility(View.INVISIBLE);
            tabButtons[0].setTextColor(themeColor);
            tabButtons[1].setTextColor(getResources().getColor(R.color.gray3));
        } else if (type == secondTab) {
            localThemeButton.setText(R.string.more_skin_13);
            line2.setVisibility(View.VISIBLE);
            line1.setVisibility(View.INVISIBLE);
            tabButtons[1].setTextColor(themeColor);
            tabButtons[0].setTextColor(getResources().getColor(R.color.gray3));
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            close();
        } else if (v == tabButtons[0]) {
            if (currentPage != firstTab) {
                viewPager.setCurrentItem(firstTab);
            }
        } else if (v == tabButtons[1]) {
            if (currentPage != secondTab) {
                viewPager.setCurrentItem(secondTab);
            }
        } else if (v == localThemeButton) {
            // On tab 0 the button picks a custom picture. On any other tab it opens the local skin
            // list.
            if (currentPage == 0) {
                File tempDir = new File(AppConstants.tempDir);
                // Creates the temp directory first, because the later crop step writes its output
                // to tempFilePath inside it.
                if ((tempDir != null) && !tempDir.exists()) {
                    tempDir.mkdirs();
                }
                Intent intent = new Intent(this, DealImageActivity.class);
                intent.putExtra("actionType", 2);
                intent.putExtra("only", true);
                // The result comes back with request code 0 and is handled in onActivityResult.
                startActivityForResult(intent, 0);
            } else {
                Intent intent = new Intent(this, SDCardSkinActivity.class);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request 0 comes from the picture picker. Only the first entry of "pictures" is
                // cropped, and a null or empty list is ignored.
                case 0:
                    if (data != null) {
                        ArrayList<String> list = data.getStringArrayListExtra("pictures");
                        if (list != null && list.size() > 0) {
                            cropImage(list.get(0));
                        }
                    }
                    break;
                // Request 1 is the crop. The cropped file at tempFilePath becomes the stored
                // background before the save thread starts.
                case 1:
                    settingManager.setWeatherUrl(tempFilePath);
                    DiySkinSaveThread saveThread = new DiySkinSaveThread(this);
                    saveThread.start();
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Takes one color from the cropped image and stores it as both gradient colors. The swatches
     * are tried in a fixed order and the first non-null one wins. If none exists, the current
     * primary theme color is kept.
     */
    final void extractThemeColor() {
        Bitmap cropped = BitmapFactory.decodeFile(tempFilePath);
        android.support.v7.graphics.Palette palette = android.support.v7.graphics.Palette.generate(cropped);
        android.support.v7.graphics.Palette.Swatch swatch = palette.getVibrantSwatch();

        android.support.v7.graphics.Palette.Swatch swatch1 = palette.getDarkVibrantSwatch();
        android.support.v7.graphics.Palette.Swatch swatch2 = palette.getLightVibrantSwatch();
        android.support.v7.graphics.Palette.Swatch swatch3 = palette.getMutedSwatch();
        android.support.v7.graphics.Palette.Swatch swatch4 = palette.getDarkMutedSwatch();
        android.support.v7.graphics.Palette.Swatch swatch5 = palette.getLightMutedSwatch();
        int themeColor = AppConstants.themeColorPrimary;
        if (swatch != null) {
            themeColor = swatch.getRgb();
        } else if (swatch1 != null) {
            themeColor = swatch1.getRgb();
        } else if (swatch2 != null) {
            themeColor = swatch2.getRgb();
        } else if (swatch3 != null) {
            themeColor = swatch3.getRgb();
        } else if (swatch4 != null) {
            themeColor = swatch4.getRgb();
        } else if (swatch5 != null) {
            themeColor = swatch5.getRgb();
        }
        try {
            String color = AppUtils.colorToHex(themeColor);
            // Start and end are the same color, so the result is a flat color rather than a
            // gradient.
            settingManager.setGradientColors(color, color);
            AppConstants.themeColorPrimary = themeColor;
            AppConstants.themeColorSecondary = themeColor;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The crop aspect always puts the short screen side on X and the long side on Y, so the crop
     * is portrait. For example, 1920x1080 becomes aspectX 1080 and aspectY 1920.
     */
    public void cropImage(String path) {
        try {
            int size = (int) screenWidth;
            int height = (int) screenHeight;
            if (size > height) {
                size = (int) screenHeight;
                height = (int) screenWidth;
            }
            Intent getImageByCrop = new Intent("com.android.camera.action.CROP");
            getImageByCrop.setDataAndType(Uri.parse("file://" + path), "image/*");
            getImageByCrop.putExtra("crop", "true");
            getImageByCrop.putExtra("aspectX", size);
            getImageByCrop.putExtra("aspectY", height);
            // With return-data false, the result is only written to tempUri and no bitmap comes
            // back in the result Intent.
            getImageByCrop.putExtra("output", tempUri);
            getImageByCrop.putExtra("noFaceDetection", true); // no face detection
            getImageByCrop.putExtra("return-data", false);
            startActivityForResult(getImageByCrop, 1);
        } catch (Exception e) {
            // If no activity handles the crop action, the failure is only logged and nothing
            // further happens.
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needRefresh && skinListFragment != null) {
            skinListFragment.reloadSkinList();
            needRefresh = false;
        }
    }

    @Override
    protected void onClose() {
        super.onClose();
        // The config is uploaded only when the theme tab actually changed something during this
        // visit.
        if (themeFragment != null && themeFragment.themeChanged) {
            ConfigSyncManager.getInstance().uploadConfig();
        }
    }

    public class SkinPagerAdapter extends FragmentPagerAdapter {
        public SkinPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // close() runs for Back, and the event is still passed on to the superclass.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            close();
        }
        return super.onKeyDown(keyCode, event);
    }
}
