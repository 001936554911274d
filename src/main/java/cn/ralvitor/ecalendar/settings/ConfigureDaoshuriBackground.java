package cn.ralvitor.ecalendar.settings;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar2.R;

/**
 * Background and transparency screen for the 2x1 daoshuri widget. Only the 2x1 preview is shown.
 */
public class ConfigureDaoshuriBackground extends Activity implements View.OnClickListener{
	
	private ImageView bgImage;
	ImageView bg2x1Image;
	private ImageView bg4x2Image;
	private ImageView bg4x3Image;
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
		config = ECalendarPrefs.getInstance(context);
		Intent intent = getIntent();
        // The widget id arrives under "mAppWidgetId". If it is absent, -1 is used and the style is
        // saved under "widget-1".
        widgetId = intent.getIntExtra("mAppWidgetId", -1);
		setContentView(R.layout.configure_activity2);
		initViews();
	}

	
	private void initViews() {
		bgImage = (ImageView) findViewById(R.id.img_bg);
		bgImage.setVisibility(View.GONE);
		bg2x1Image = (ImageView) findViewById(R.id.img_bg2x1);
		bg2x1Image.setVisibility(View.VISIBLE);
		bg4x2Image = (ImageView) findViewById(R.id.img_bg4x2);
		bg4x2Image.setVisibility(View.GONE);
		bg4x3Image = (ImageView) findViewById(R.id.img_bg4x3);
		bg4x3Image.setVisibility(View.GONE);
		bg4x4Image = (ImageView) findViewById(R.id.img_bg4x4);
		bg4x4Image.setVisibility(View.GONE);
		bg2x1Image.setImageResource(R.drawable.widget_b_10);
		ImageView bgPreivew = (ImageView) findViewById(R.id.img_bg2x1_preview);
		bgPreivew.setImageResource(R.drawable.widget_2_1);
		backButton = (ImageButton) findViewById(R.id.btn_widgetset_back);
		saveButton = (ImageButton) findViewById(R.id.btn_widgetset_save);
		saveButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		this.numberText = (TextView) findViewById(R.id.tv_widgetset_num);
		this.alphaSeekBar = (SeekBar) findViewById(R.id.sb_widgetset_seekBar);
		alphaSeekBar.setOnSeekBarChangeListener(new BackgroundAlphaSeekListener(ConfigureDaoshuriBackground.this));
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
			// Only saving reports RESULT_OK. The back button leaves the default canceled result.
			setResult(Activity.RESULT_OK);
			finish();
		} else if (v == backButton) {
			finish();
		}
	}
}
