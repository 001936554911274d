package cn.ralvitor.ecalendar.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.MainCalendarFragment;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar2.R;

/**
 * Screen with a master switch (the sync flag) for showing records in the calendar and three
 * per-type flags. Flag ids 94, 95 and 96 belong to the task, note and festival items.
 */
public class RecordInCalSettingActivity extends EFragmentActivity implements View.OnClickListener {
    private Button backButton;
    private LinearLayout rootLayout;
    private View noteItem, taskItem, festivalItem;
    private ImageView showInCalIcon;
    private ImageView[] checkIcons;
    private TextView[] titleViews;
    private RelativeLayout syscalendarButton;
    private AppSettings psMy;
    private LinearLayout containerLayout;
    private boolean changed=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_record_in_cal_setting);
        rootLayout = (LinearLayout) findViewById(R.id.LinearLayout_root);
        setTheme(rootLayout);
        initViews();
    }

    /**
     * Binds the views, attaches the click listeners and shows the stored state. The content view
     * must already be set.
     */
    private void initViews() {
        psMy=AppSettings.getInstance(ApplicationManager.appContext);
        containerLayout=(LinearLayout)findViewById(R.id.linearLayout1);
        taskItem = findViewById(R.id.layout_item_1);
        noteItem = findViewById(R.id.layout_item_2);
        festivalItem = findViewById(R.id.layout_item_3);
        syscalendarButton = (RelativeLayout) findViewById(R.id.linearLayout_settings_syscalendarbutton);
        showInCalIcon = (ImageView) findViewById(R.id.iv_record_show_in_cal);
        backButton = (Button) findViewById(R.id.button_back);

        taskItem.setOnClickListener(this);
        noteItem.setOnClickListener(this);
        festivalItem.setOnClickListener(this);
        syscalendarButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // Index 0, 1 and 2 mean task, note and festival in both arrays. The flag ids and the
        // 3-step loops rely on this order.
        checkIcons = new ImageView[]{(ImageView) taskItem.findViewById(R.id.iv_check),
                (ImageView) noteItem.findViewById(R.id.iv_check), (ImageView) festivalItem.findViewById(R.id.iv_check)};
        titleViews = new TextView[]{(TextView) taskItem.findViewById(R.id.tv_title),
                (TextView) noteItem.findViewById(R.id.tv_title), (TextView) festivalItem.findViewById(R.id.tv_title)};
        titleViews[0].setText(getString(R.string.task_str));
        titleViews[1].setText(getString(R.string.note_str));
        titleViews[2].setText(getString(R.string.fes_str));
        TextView descriptionview=(TextView) festivalItem.findViewById(R.id.tv_des);
        descriptionview.setVisibility(View.VISIBLE);
        descriptionview.setText(getString(R.string.record_show_in_cal_tip0));


        boolean available=psMy.isSyncEnabled();
        showInCalIcon.setImageResource(available ? R.drawable.check_true : R.drawable.check_false);
        checkIcons[0].setImageResource(psMy.isFlagById(94) ? R.drawable.check_box_sel : R.drawable.check_box_bg);
        checkIcons[1].setImageResource(psMy.isFlagById(95) ? R.drawable.check_box_sel : R.drawable.check_box_bg);
        checkIcons[2].setImageResource(psMy.isFlagById(96) ? R.drawable.check_box_sel : R.drawable.check_box_bg);

        // When sync is off, the checkboxes are hidden and the titles grayed. The per-type flags
        // stay stored as they are.
        for (int i = 0; i < 3; i++) {
            checkIcons[i].setVisibility(available? View.VISIBLE: View.GONE);
            titleViews[i].setTextColor(ApplicationManager.appContext.getResources().getColor(available ? R.color.black : R.color.gray3));
        }

    }

    @Override
    public void onClick(View v) {
        psMy=AppSettings.getInstance(ApplicationManager.appContext);
        if (v == backButton) {
            close();
        } else if (v == syscalendarButton) {
            // Flips the master switch and updates the UI the same way as setup. The broadcast
            // refreshes the month widget, forceRefresh makes the calendar reload, and changed
            // marks the config for upload.
            boolean isEnable = !psMy.isSyncEnabled();
            psMy.setSyncEnabled(isEnable);
            showInCalIcon.setImageResource(isEnable ? R.drawable.check_true : R.drawable.check_false);
            for (int i = 0; i < 3; i++) {
                checkIcons[i].setVisibility(isEnable ? View.VISIBLE : View.GONE);
                titleViews[i].setTextColor(ApplicationManager.appContext.getResources().getColor(isEnable ? R.color.black : R.color.gray3));
            }
            sendBroadcast(new Intent("cn.ralvitor.ecalendar_CC_ETOUCH_ECALENDAR_WIDGET_MONTH_UPDATE"));
            MainCalendarFragment.forceRefresh = true;
            changed=true;

        } else if (v == taskItem) {
            // Each item click flips its stored flag, redraws its checkbox and triggers the same
            // widget and calendar refresh.
            boolean isFlag=!psMy.isFlagById(94);
            checkIcons[0].setImageResource(isFlag? R.drawable.check_box_sel : R.drawable.check_box_bg);
            psMy.setFlagById(94,isFlag);
            MainCalendarFragment.forceRefresh = true;
            sendBroadcast(new Intent("cn.ralvitor.ecalendar_CC_ETOUCH_ECALENDAR_WIDGET_MONTH_UPDATE"));
            changed=true;
        } else if (v == noteItem) {
            boolean isFlag=!psMy.isFlagById(95);
            checkIcons[1].setImageResource(isFlag ? R.drawable.check_box_sel : R.drawable.check_box_bg);
            psMy.setFlagById(95,isFlag);
            MainCalendarFragment.forceRefresh = true;
            sendBroadcast(new Intent("cn.ralvitor.ecalendar_CC_ETOUCH_ECALENDAR_WIDGET_MONTH_UPDATE"));
            changed=true;

        } else if (v == festivalItem) {
            boolean isFlag=!psMy.isFlagById(96);
            checkIcons[2].setImageResource(isFlag ? R.drawable.check_box_sel : R.drawable.check_box_bg);
            psMy.setFlagById(96,isFlag);
            MainCalendarFragment.forceRefresh = true;
            sendBroadcast(new Intent("cn.ralvitor.ecalendar_CC_ETOUCH_ECALENDAR_WIDGET_MONTH_UPDATE"));
            changed=true;
        }

    }

    @Override
    protected void onClose() {
        super.onClose();
        // The config is uploaded only if something was toggled on this screen.
        if(changed){
            ConfigSyncManager.getInstance().uploadConfig();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // close() runs, and the back key is still passed on to the superclass.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            close();
        }
        return super.onKeyDown(keyCode, event);
    }
}
