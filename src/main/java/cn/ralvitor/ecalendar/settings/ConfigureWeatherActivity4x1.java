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
import cn.ralvitor.ecalendar.widget.myWidget_weather4x1;
import cn.ralvitor.ecalendar2.R;

/**
 * 设置页
 */
public class ConfigureWeatherActivity4x1 extends Activity implements View.OnClickListener {
    private Context context;

    private int widgetId;
    private int style = 1;
    int alpha = 255;
    private ImageView bgImage2x1, bgImage4x2, bgImage4x3, bgImage4x4;
    ImageView bgImage;
    private ImageButton saveButton, backButton;
    private SeekBar seekBar;
    TextView numText;
    private ECalendarPrefs configStore;

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        // Must stay before setContentView, because the framework rejects window features requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;
        Bundle localBundle = getIntent().getExtras();
        if (localBundle != null) {
            // Falls back to INVALID_APPWIDGET_ID when the extra is absent. With no extras at all,
            // widgetId stays 0.
            widgetId = localBundle.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
            Intent localIntent1 = new Intent();
            localIntent1.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            // The result defaults to canceled, so leaving without saving tells the widget host the
            // setup was abandoned. Only the save path replaces it with RESULT_OK.
            setResult(RESULT_CANCELED, localIntent1);

        }
        configStore = ECalendarPrefs.getInstance(context);
        setContentView(R.layout.configure_activity2);
        initViews();
    }

    private void initViews() {
        bgImage = (ImageView) findViewById(R.id.img_bg);
        bgImage.setVisibility(View.VISIBLE);
        bgImage2x1 = (ImageView) findViewById(R.id.img_bg2x1);
        bgImage2x1.setVisibility(View.GONE);

        bgImage4x2 = (ImageView) findViewById(R.id.img_bg4x2);
        bgImage4x2.setVisibility(View.GONE);

        bgImage4x3 = (ImageView) findViewById(R.id.img_bg4x3);
        bgImage4x3.setVisibility(View.GONE);
        bgImage4x4 = (ImageView) findViewById(R.id.img_bg4x4);
        bgImage4x4.setVisibility(View.GONE);

        bgImage.setImageResource(R.drawable.widget_b_10);
        ((ImageView) findViewById(R.id.img_bg_preview)).setImageResource(R.drawable.widget_weather_4_1);

        backButton = (ImageButton) findViewById(R.id.btn_widgetset_back);
        saveButton = (ImageButton) findViewById(R.id.btn_widgetset_save);
        saveButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        numText = (TextView) findViewById(R.id.tv_widgetset_num);
        seekBar = (SeekBar) findViewById(R.id.sb_widgetset_seekBar);
        seekBar.setOnSeekBarChangeListener(new Weather4x1AlphaSeekListener(this));
        ImageView imgbg = (ImageView) findViewById(R.id.img_widgetset_bg);
        WallpaperManager mWallManager = WallpaperManager.getInstance(this);
        imgbg.setImageDrawable(mWallManager.getDrawable());

        // Set after the listener is attached, so the starting value passes through it.
        seekBar.setProgress(100);
    }

    @Override
    public void onClick(View arg0) {
        if (arg0 == saveButton) {
            // Style and alpha are joined with no separator. For example, style 1 and alpha 255
            // store "1255" under "widget" plus the id.
            configStore.putPrefString("widget" + widgetId, style
                    + "" + alpha);
            // Prefs are written before the broadcast so the widget redraw reads the new value.
            updateWidget();
            finish();

        } else if (arg0 == backButton) {
            finish();
        }
    }

    public void updateWidget() {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        RemoteViews localRemoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_weather4x1);
        appWidgetManager.updateAppWidget(widgetId, localRemoteViews);
        Intent localIntent1 = new Intent();
        // "appWidgetId" is the same key as AppWidgetManager.EXTRA_APPWIDGET_ID.
        localIntent1.putExtra("appWidgetId", widgetId);
        context.sendBroadcast(new Intent(myWidget_weather4x1.UPDATE_ACTION));
        ConfigureWeatherActivity4x1.this.setResult(RESULT_OK, localIntent1);
    }
}
