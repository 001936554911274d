package cn.ralvitor.ecalendar.settings;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar.settings.skin.DiySkinActivity;
import cn.ralvitor.ecalendar.tools.life.TagsManageActivity;
import cn.ralvitor.ecalendar2.R;
import cn.ralvitor.eloader.image.ETImageView;

public class CustomCalendarSettingActivity extends EFragmentActivity implements
        View.OnClickListener {
    private LinearLayout rootLayout;
    private Button backButton;
    /**
     * Five entries. Index i pairs layout_select{i} with imageView{i}.
     */
    private View[] selectLayouts = new View[5];
    private ETNetworkImageView[] previewImages = new ETNetworkImageView[5];
    private TextView showTypeText;
    private TextView widgetNameText;
    private TextView personalizeNumText;

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_customcalendarsetting);
        initViews();
    }

    private void initViews() {
        rootLayout = (LinearLayout) findViewById(R.id.ll_root);
        backButton = (Button) findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        selectLayouts[0] = findViewById(R.id.layout_select0);
        selectLayouts[1] = findViewById(R.id.layout_select1);
        selectLayouts[2] = findViewById(R.id.layout_select2);
        selectLayouts[3] = findViewById(R.id.layout_select3);
        selectLayouts[4] = findViewById(R.id.layout_select4);
        selectLayouts[0].setOnClickListener(this);
        selectLayouts[1].setOnClickListener(this);
        selectLayouts[2].setOnClickListener(this);
        selectLayouts[3].setOnClickListener(this);
        selectLayouts[4].setOnClickListener(this);

        previewImages[0] = (ETNetworkImageView) findViewById(R.id.imageView0);
        previewImages[0].setDisplayMode(ETImageView.DisplayMode.CIRCLE);
        previewImages[1] = (ETNetworkImageView) findViewById(R.id.imageView1);
        previewImages[1].setDisplayMode(ETImageView.DisplayMode.CIRCLE);
        previewImages[2] = (ETNetworkImageView) findViewById(R.id.imageView2);
        previewImages[2].setDisplayMode(ETImageView.DisplayMode.CIRCLE);
        previewImages[3] = (ETNetworkImageView) findViewById(R.id.imageView3);
        previewImages[3].setDisplayMode(ETImageView.DisplayMode.CIRCLE);
        previewImages[4] = (ETNetworkImageView) findViewById(R.id.imageView4);
        previewImages[4].setDisplayMode(ETImageView.DisplayMode.CIRCLE);
        showTypeText = (TextView) findViewById(R.id.tv_calendar_show_type);
        widgetNameText = (TextView) findViewById(R.id.tv_widgetname);
        personalizeNumText = (TextView) findViewById(R.id.tv_Personlize_num);
        String personalizeNumString = getIntent().getStringExtra("personlize_num");
        // Requires the "personlize_num" extra as a decimal string. parseInt throws on null or
        // non-numeric text.
        int personalizeNum = Integer.parseInt(personalizeNumString);
        if (personalizeNum > 0) {
            personalizeNumText.setVisibility(View.VISIBLE);
            // The badge caps its text. For example, 150 shows "99+", 42 shows "42", and 0 or less
            // hides the badge.
            if (personalizeNum > 99) {
                personalizeNumText.setText("99+");
            } else {
                personalizeNumText.setText(personalizeNumString);
            }

        } else {
            personalizeNumText.setVisibility(View.GONE);
        }
    }

    private void updateThumbnail() {
        // Entry 0 previews the gesture-lock background. It uses the bitmap when present, otherwise
        // a solid color.
        Bitmap firstSelectBg = GestureLockState.getBackgroundBitmap();
        if (firstSelectBg != null) {
            previewImages[0].setImageBitmap(Bitmap.createBitmap(firstSelectBg));

        } else {
            // no bitmap available: show a plain square in the background color
            Bitmap gestureiamge = Bitmap.createBitmap(100, 100,
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(gestureiamge);
            canvas.drawColor(GestureLockState.getBackgroundColor());
            previewImages[0].setImageBitmap(gestureiamge);
        }
    }

    public void updateShowType() {
        // Show type 1 maps to the classical picture with the calendar_show_type_2 label. Any other
        // value gets the half-screen picture and calendar_show_type_1.
        if (settingManager.getWeatherState() == 1) {
            previewImages[1].setImageResource(R.drawable.calender_classsical);
            showTypeText.setText(getString(R.string.calendar_show_type_2));
        } else {
            previewImages[1].setImageResource(R.drawable.calender_halfscreen);
            showTypeText.setText(getString(R.string.calendar_show_type_1));
        }
    }

    private void updateSkin() {
        String miniappPath = AppSettings.getInstance(this).getBackgroundPath();
        // An empty path falls back to default_logo. default_logo is also passed to loadImage as
        // its fallback.
        if (TextUtils.isEmpty(miniappPath)) {
            previewImages[2].setImageResource(R.drawable.default_logo);
        } else {
            previewImages[2].loadImage(miniappPath, R.drawable.default_logo);
        }
        String miniappName = AppSettings.getInstance(this).getLastImage();
        if (TextUtils.isEmpty(miniappName)) {
            widgetNameText.setText(R.string.more_skin_0);
        } else {
            widgetNameText.setText(miniappName);
        }
    }

    /**
     * All previews are rebuilt on every resume, so changes made in the screens opened from here
     * show on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setTheme(rootLayout);
        updateThumbnail();
        updateShowType();
        updateSkin();
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();

        } else if (v == selectLayouts[0]) {
            Intent intent_gesturelock = new Intent(
                    CustomCalendarSettingActivity.this, DiySkinActivity.class);
            intent_gesturelock.putExtra("type", 0);
            startActivity(intent_gesturelock);
            // The badge is hidden only in this view. It is set again from the intent only when the
            // activity is recreated.
            personalizeNumText.setVisibility(View.GONE);
        } else if (v == selectLayouts[1]) {
            // Entry 1 starts DiySkinActivity with no "type" extra, unlike entries 0 and 2.
            startActivity(new Intent(CustomCalendarSettingActivity.this,DiySkinActivity.class));
        } else if (v == selectLayouts[2]) {
            Intent intent = new Intent(CustomCalendarSettingActivity.this,
                    DiySkinActivity.class);
            intent.putExtra("type", 1);
            startActivity(intent);
        } else if (v == selectLayouts[3]) {
            startActivity(new Intent(CustomCalendarSettingActivity.this,
                    WeatherNotificationSettingActivity.class));
        } else if (v == selectLayouts[4]) {
            startActivity(new Intent(CustomCalendarSettingActivity.this,
                    TagsManageActivity.class));
        }

    }
}
