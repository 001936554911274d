package cn.ralvitor.ecalendar.settings;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.common.StatisticsUtils;
import cn.ralvitor.ecalendar2.R;

/**
 * Shows a CalendarImportBirthdayView filling the container. The back key and the back button both
 * just finish.
 */
public class ImportBirthdayActivity extends EFragmentActivity implements View.OnClickListener {

    private Context                    context;
    private RelativeLayout             rootLayout;
    private Button                     importButton;
    private CalendarImportBirthdayView birthdayView;

    private LinearLayout               container;
    private Button                     backButton;

    // 统计
    private boolean                    fromHome   = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before anything else so that onDestroy knows whether to report the return.
        fromHome = getIntent().getBooleanExtra("isFromHome", false);

        setContentView(R.layout.import_birthday_activity_new);

        this.context = this;
        this.rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
        setTheme(rootLayout);

        birthdayView = new CalendarImportBirthdayView(context, false);

        container = (LinearLayout) findViewById(R.id.linearLayout0);
        backButton = (Button) findViewById(R.id.button_back);
        backButton.setOnClickListener(this);

        birthdayView.setImportButton(importButton);
        container.addView(birthdayView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }

        // Returns true for every key, so all key events are consumed here, not only back.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sent only when the screen was opened from home. Missing extras default to md 1 and c_id
        // -2, and an absent or empty pos becomes "".
        if (fromHome) {// 统计返回
            int md = getIntent().getIntExtra("md", 1);
            int c_id = getIntent().getIntExtra("c_id", -2);
            String pos = getIntent().getStringExtra("pos");
            if (TextUtils.isEmpty(pos))
                pos = "";
            StatisticsUtils.addEvent("return", c_id, md, 0, pos, "");
        }
    }

}
