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
 * 配置旧的天气控件Activity
 */
public class ConfigureWeatherActivity2 extends Activity implements View.OnClickListener {
    private Context context;
    private ECalendarPrefs prefs;
    private int widgetId;
    private ImageView bgFull;
    private ImageView bg2x1;
    ImageView bg4x2;
    private ImageView bg4x3;
    private ImageView bg4x4;
    TextView numText;
    private SeekBar seekBar;
    private ImageButton backButton;
    private ImageButton saveButton;
    int alpha = 255;
    private int style = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // There is no setResult before the extras check. Without extras the result stays at the
        // Activity default, RESULT_CANCELED.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            setResult(RESULT_CANCELED, resultValue);
        }

        prefs = ECalendarPrefs.getInstance(context);

        setContentView(R.layout.configure_activity2);

        initViews();
    }

    private void initViews() {
        bgFull = (ImageView) findViewById(R.id.img_bg);
        bgFull.setVisibility(View.GONE);

        bg2x1 = (ImageView) findViewById(R.id.img_bg2x1);
        bg2x1.setVisibility(View.GONE);

        bg4x2 = (ImageView) findViewById(R.id.img_bg4x2);
        // Only the 4x2 preview is shown. The other size previews in the shared layout stay hidden.
        bg4x2.setVisibility(View.VISIBLE);

        bg4x3 = (ImageView) findViewById(R.id.img_bg4x3);
        bg4x3.setVisibility(View.GONE);

        bg4x4 = (ImageView) findViewById(R.id.img_bg4x4);
        bg4x4.setVisibility(View.GONE);

        bg4x2.setImageResource(R.drawable.widget_b_10);
        ImageView bg4x2Preview = (ImageView) findViewById(R.id.img_bg4x2_preview);
        // Same screen as ConfigureWeatherActivity, but with the old 4x2 preview and no login-token
        // shortcut.
        bg4x2Preview.setImageResource(R.drawable.widget_4_2_old);
        backButton = (ImageButton) findViewById(R.id.btn_widgetset_back);
        saveButton = (ImageButton) findViewById(R.id.btn_widgetset_save);
        saveButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        numText = (TextView) findViewById(R.id.tv_widgetset_num);
        seekBar = (SeekBar) findViewById(R.id.sb_widgetset_seekBar);
        seekBar.setOnSeekBarChangeListener(new Weather2AlphaSeekListener(this));


        ImageView bgView = (ImageView) findViewById(R.id.img_widgetset_bg);
        bgView.setImageDrawable(WallpaperManager.getInstance(this).getDrawable());
        // Set after the listener is attached, so the listener is told about this starting value
        // too.
        seekBar.setProgress(100);
    }


    @Override
    public void onClick(View v) {
        if (v == saveButton) {
            // Stored as style followed directly by alpha as text. For example, style 1 and alpha
            // 255 give "1255".
            prefs.putPrefString("widget" + widgetId, "" + style + alpha);


            updateWidget();
            finish();

        } else if (v == backButton) {
            finish();
        }
    }

    /**
     * Pushes the old weather layout to the widget, broadcasts without a widget id and returns
     * RESULT_OK, so the host keeps the widget.
     */
    public void updateWidget() {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_weather2);
        appWidgetManager.updateAppWidget(widgetId, views);

        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);

        sendBroadcast(new Intent("cn.ralvitor.ecalendar_ACTION_ETOUCH_WIDGETWEATHER2_STARDIALOG"));
        setResult(RESULT_OK, resultValue);
    }

}
