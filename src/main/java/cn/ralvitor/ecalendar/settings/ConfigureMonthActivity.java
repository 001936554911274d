package cn.ralvitor.ecalendar.settings;

import android.app.Activity;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.widget.myWidget_Month;
import cn.ralvitor.ecalendar2.R;

/**
 * Background and transparency screen for the 4x3 month widget. It saves the style under "widget"
 * plus the id and refreshes the widget.
 */
public class ConfigureMonthActivity extends Activity implements View.OnClickListener {
	

	private ImageView bgImage;
	private ImageView bg2x1Image;
	private ImageView bg4x2Image;
	ImageView bg4x3Image;
	private ImageView bg4x4Image;
	private ImageButton backButton;
	private ImageButton saveButton;
	private SeekBar alphaSeekBar;
	TextView numberText;
	private ECalendarPrefs config;
	int alpha = 255;
	private int styleId = 1;
	private int widgetId;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be called before setContentView, or the window feature request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = this;
		Bundle extras = getIntent().getExtras();
        // The result is set to canceled first, so leaving without saving does not keep the widget.
        // Without extras, widgetId stays 0.
        if (extras != null) {
        	widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        	Intent resultValue = new Intent();
        	resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
			setResult(RESULT_CANCELED, resultValue);
        }
		config = ECalendarPrefs.getInstance(context);
		setContentView(R.layout.configure_activity2);
		initViews();
	}

	private void initViews() {
		bgImage = (ImageView) findViewById(R.id.img_bg);
		bgImage.setVisibility(View.GONE);
		bg2x1Image = (ImageView) findViewById(R.id.img_bg2x1);
		bg2x1Image.setVisibility(View.GONE);
		bg4x2Image = (ImageView) findViewById(R.id.img_bg4x2);
		bg4x2Image.setVisibility(View.GONE);
		bg4x3Image = (ImageView) findViewById(R.id.img_bg4x3);
		bg4x3Image.setVisibility(View.VISIBLE);
		bg4x4Image = (ImageView) findViewById(R.id.img_bg4x4);
		bg4x4Image.setVisibility(View.GONE);
		bg4x3Image.setImageResource(R.drawable.widget_b_10);
		ImageView bgPreivew = (ImageView) findViewById(R.id.img_bg4x3_preview);
		bgPreivew.setVisibility(View.VISIBLE);
		bgPreivew.setImageResource(R.drawable.widget_4_3);
		backButton = (ImageButton) findViewById(R.id.btn_widgetset_back);
		saveButton = (ImageButton) findViewById(R.id.btn_widgetset_save);
		saveButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		this.numberText = (TextView) findViewById(R.id.tv_widgetset_num);
		this.alphaSeekBar = (SeekBar) findViewById(R.id.sb_widgetset_seekBar);
		alphaSeekBar.setOnSeekBarChangeListener(new MonthAlphaSeekListener(ConfigureMonthActivity.this));
		ImageView walpaper = (ImageView) findViewById(R.id.img_widgetset_bg);
		Drawable wallpaperDrawable = WallpaperManager.getInstance(this)
				.getDrawable();
		walpaper.setImageDrawable(wallpaperDrawable);
		// Set after the listener is attached, so the change to 100 reaches it.
		alphaSeekBar.setProgress(100);
	}

	

	@Override
	public void onClick(View v) {
		if (v == saveButton) {
			// The empty string makes this concatenation, not addition, e.g. styleId 1 and alpha
			// 255 store "1255".
			config.putPrefString("widget" + widgetId, ""
					+ styleId + alpha);
			// The preference is written before updateWidget, so the month update broadcast can
			// read the new style.
			updateWidget();
			finish();
		} else if (v == backButton) {
			finish();
		}
	}
	/**
	 * Pushes the month layout, broadcasts myWidget_Month.ACTION_UPDATE, reports RESULT_OK with the
	 * widget id and finishes. The result is set before finish so the launcher keeps the widget.
	 */
	public void updateWidget() {
		AppWidgetManager appWidgetManager = AppWidgetManager
				.getInstance(context);
		RemoteViews views = new RemoteViews(context.getPackageName(),
				R.layout.widget_month);
		appWidgetManager.updateAppWidget(widgetId, views);

		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		Intent intent = new Intent(myWidget_Month.ACTION_UPDATE);
		sendBroadcast(intent);
		setResult(RESULT_OK, resultValue);
		finish();
	}


}
