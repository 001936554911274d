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
 * 配置新日历控件的Activity
 *
 */
public class ConfigureNewMonthActivity extends Activity implements View.OnClickListener{
	private Context context;
	private ECalendarPrefs prefs;
	private int widgetId;

    private ImageView bgFull;
    private ImageView bg2x1;
    private ImageView bg4x2;
    private ImageView bg4x3;
    TextView numText;
    private SeekBar seekBar;
    private ImageButton backButton;
    private ImageButton saveButton;
    /**透明度*/
    int alpha = 255;
    private int style = 1;
    ImageView bg4x4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts as cancelled, so leaving without saving tells the widget host not to add the
		// widget.
		setResult(RESULT_CANCELED);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = this;

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Stays INVALID_APPWIDGET_ID when the launching intent carries no widget id.
			widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            setResult(RESULT_CANCELED, resultValue);
        }

		prefs = ECalendarPrefs.getInstance(context);

		setContentView(R.layout.configure_activity2);
        //获取views
        initViews();

	}

    private void initViews() {
        bgFull = (ImageView) findViewById(R.id.img_bg);
        bgFull.setVisibility(View.GONE);

        bg2x1 = (ImageView) findViewById(R.id.img_bg2x1);
        bg2x1.setVisibility(View.GONE);

        bg4x2 = (ImageView) findViewById(R.id.img_bg4x2);
        bg4x2.setVisibility(View.GONE);

        bg4x3 = (ImageView) findViewById(R.id.img_bg4x3);
        bg4x3.setVisibility(View.GONE);

        //只显示4x4布局
        bg4x4 = (ImageView) findViewById(R.id.img_bg4x4);
        // Only the 4x4 preview is shown. The other size previews in the shared layout stay hidden.
        bg4x4.setVisibility(View.VISIBLE);
        bg4x4.setImageResource(R.drawable.widget_b_10);
        ImageView bg4x4Preview = (ImageView) findViewById(R.id.img_bg4x4_preview);
        bg4x4Preview.setImageResource(R.drawable.widget_4_4);

        backButton = (ImageButton) findViewById(R.id.btn_widgetset_back);
        saveButton = (ImageButton) findViewById(R.id.btn_widgetset_save);
        saveButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        numText = (TextView) findViewById(R.id.tv_widgetset_num);
        seekBar = (SeekBar) findViewById(R.id.sb_widgetset_seekBar);
        seekBar.setOnSeekBarChangeListener(new NewMonthAlphaSeekListener(this));


        ImageView bgview = (ImageView) findViewById(R.id.img_widgetset_bg);
        bgview.setImageDrawable(WallpaperManager.getInstance(this).getDrawable());
        // Set after the listener is attached, so the listener is told about this starting value
        // too.
        seekBar.setProgress(100);
    }


	@Override
	public void onClick(View v) {
		if(v == saveButton){
			// Stored as style followed directly by alpha as text. For example, style 1 and alpha
			// 255 give "1255".
			prefs.putPrefString("widget" + widgetId, "" + style + alpha);
			

			updateWidget();

		
			finish();
		}else if(v == backButton){
			finish();
		}
	}
	
	/**
	 * Pushes a fresh layout to the widget and broadcasts the update action. It then returns
	 * RESULT_OK with the widget id, so the host keeps the widget.
	 */
	public void updateWidget() {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_newmonth);
		appWidgetManager.updateAppWidget(widgetId, views);

		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		 
		sendBroadcast(new Intent("cn.ralvitor.ecalendar_CN.ETOUCH.ECALENDAR.NEWMONTHWIDGET.UPDATE"));
		setResult(RESULT_OK, resultValue);
	}
	

}
