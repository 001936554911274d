package cn.ralvitor.ecalendar.settings;

import android.app.Activity;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar2.R;

/**
 * 设置页
 */
public class ConfigureWeatherTrendWidget4x4Activity extends Activity implements View.OnClickListener {
    private Context context;

    private int widgetId;
    private int style = 1;
    int alpha = 255;
    private ImageView bgImage, bgImage2x1, bgImage4x2, bgImage4x3;
    ImageView bgImage4x4;
    private ImageButton saveButton, backButton;
    private SeekBar seekBar;
    TextView numText;
    private ECalendarPrefs configStore;

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        // Has to come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;
        Bundle localBundle = getIntent().getExtras();
        if (localBundle != null) {
            // Uses INVALID_APPWIDGET_ID when the extra is missing. If the intent has no extras,
            // widgetId remains 0.
            widgetId = localBundle.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
            Intent localIntent1 = new Intent();
            localIntent1.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            // Canceled is the default result until save runs. The host then treats a back press as
            // an abandoned setup.
            setResult(RESULT_CANCELED, localIntent1);

        }
        configStore = ECalendarPrefs.getInstance(context);
        setContentView(R.layout.configure_activity2);
        initViews();
    }

    private void initViews() {
        bgImage = (ImageView) findViewById(R.id.img_bg);
        bgImage.setVisibility(View.GONE);
        bgImage2x1 = (ImageView) findViewById(R.id.img_bg2x1);
        bgImage2x1.setVisibility(View.GONE);

        bgImage4x2 = (ImageView) findViewById(R.id.img_bg4x2);
        bgImage4x2.setVisibility(View.GONE);

        bgImage4x3 = (ImageView) findViewById(R.id.img_bg4x3);
        bgImage4x3.setVisibility(View.GONE);

        bgImage4x4 = (ImageView) findViewById(R.id.img_bg4x4);
        // Only the 4x4 background is shown. The other four previews share the layout and are
        // hidden.
        bgImage4x4.setVisibility(View.VISIBLE);
        bgImage4x4.setImageResource(R.drawable.widget_b_10);

        ((ImageView) findViewById(R.id.img_bg4x4_preview)).setImageResource(R.drawable.widget_4_4_weather);

        backButton = (ImageButton) findViewById(R.id.btn_widgetset_back);
        saveButton = (ImageButton) findViewById(R.id.btn_widgetset_save);
        saveButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        numText = (TextView) findViewById(R.id.tv_widgetset_num);
        seekBar = (SeekBar) findViewById(R.id.sb_widgetset_seekBar);
        seekBar.setOnSeekBarChangeListener(new TrendWidgetAlphaSeekListener(this));
        ImageView imgbg = (ImageView) findViewById(R.id.img_widgetset_bg);
        WallpaperManager mWallManager = WallpaperManager.getInstance(this);
        imgbg.setImageDrawable(mWallManager.getDrawable());

        // Called once the listener is in place, so the initial progress reaches it.
        seekBar.setProgress(100);
    }

    @Override
    public void onClick(View arg0) {
        if (arg0 == saveButton) {
            // Key is "widget" plus the id. The value concatenates style and alpha, e.g. 1 and 128
            // give "1128".
            configStore.putPrefString("widget" + widgetId,
                    style + "" + alpha);
            // Saved first so the provider reads the new setting when the broadcast arrives.
            updateWidget();
            finish();

        } else if (arg0 == backButton) {
            finish();
        }
    }

    public void updateWidget() {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        RemoteViews localRemoteViews = new RemoteViews(context.getPackageName(),
                R.layout.widget_weathertrendwidget4x4);
        appWidgetManager.updateAppWidget(widgetId, localRemoteViews);
        Intent localIntent1 = new Intent();
        localIntent1.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // This action string must match the one the 4x4 provider listens for. The intent carries
        // no widget id.
        sendBroadcast(new Intent("cn.ralvitor.ecalendar_CN.ETOUCH.ECALENDAR.WEATHERTRENDWIDGET4x4.UPDATE"));
        ConfigureWeatherTrendWidget4x4Activity.this.setResult(RESULT_OK, localIntent1);
    }
}
