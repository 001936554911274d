package cn.ralvitor.ecalendar.settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.ConfirmDialog;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.NetworkUtils;
import cn.ralvitor.ecalendar.sync.RegistAndLoginActivity;
import cn.ralvitor.ecalendar.sync.account.AccountChecker;
import cn.ralvitor.ecalendar.tools.history.HelpActivity;
import cn.ralvitor.ecalendar.tools.invite.InviteActivity;
import cn.ralvitor.ecalendar.update.UpdateDialog;
import cn.ralvitor.ecalendar.update.UpdateInfo;
import cn.ralvitor.ecalendar.update.UpdateManager;
import cn.ralvitor.ecalendar.update.UpdatePrefs;
import cn.ralvitor.ecalendar2.R;

/**
 * 设置：1.更新 2.关于我们 3.日历设置 4.账号与数据设置 5.闹铃设置 6.天气设置
 */
public class SettingsActivity extends EFragmentActivity implements View.OnClickListener {
    /* UI component */
    private Activity hostActivity;

    private Button backButton;
    private LinearLayout rootLayout, clearCacheLayout, checkUpdateLayout;
    private TextView ringText, calendarText, statusBarText, weatherText, aboutText, accountText;
    private TextView helpText;
    private TextView newVersionText, newVersionCodeText;

    /* process data */
    private boolean active = false;

    // dialog
    ProgressDialog progressDialog;
    PackageInfo packageInfo;
    UpdatePrefs updateChecker;
    UpdateInfo updateListener;

    // 消息处理器
    Handler handler;

    /**
     * The handler is created before onCreate and holds this activity.
     */
    public SettingsActivity() {
        handler = new SettingsMessageHandler(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hostActivity = this;
        setContentView(R.layout.settingsactivity);
        // active is cleared in onDestroy. The update dialogs check it so they are not shown on a
        // destroyed activity.
        active = true;
        initViews();
    }

    private void initViews() {
        rootLayout = (LinearLayout) findViewById(R.id.LinearLayout01);
        backButton = (Button) findViewById(R.id.button_back);
        statusBarText = (TextView) findViewById(R.id.text_setting_statusbar);
        calendarText = (TextView) findViewById(R.id.text_settings_calendar);
        ringText = (TextView) findViewById(R.id.text_settings_ring);
        weatherText = (TextView) findViewById(R.id.text_settings_weather);
        accountText = (TextView) findViewById(R.id.text_settings_account_data);
        helpText = (TextView) findViewById(R.id.tv_help);
        aboutText = (TextView) findViewById(R.id.text_about_us);

        clearCacheLayout = (LinearLayout) findViewById(R.id.linearLayout_settings_clear_cache);
        checkUpdateLayout = (LinearLayout) findViewById(R.id.linearLayout_settings_checkUpdate);
        newVersionText = (TextView) findViewById(R.id.tv_more_isnewversion);// 通过settings界面更新
        newVersionCodeText = (TextView) findViewById(R.id.tv_more_isnewversion_code);

        /* set onclick listeners */
        backButton.setOnClickListener(this);
        statusBarText.setOnClickListener(this);
        calendarText.setOnClickListener(this);
        ringText.setOnClickListener(this);
        weatherText.setOnClickListener(this);
        accountText.setOnClickListener(this);
        helpText.setOnClickListener(this);
        aboutText.setOnClickListener(this);
        clearCacheLayout.setOnClickListener(this);
        checkUpdateLayout.setOnClickListener(this);

        updateChecker = UpdatePrefs.getInstance(this);

        // packageInfo must be set before refreshVersionText, which reads versionName when no
        // update code is stored.
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        refreshVersionText();
    }

    final void refreshVersionText() {
        // A non-empty stored update code means a newer version is known. The marker is shown with
        // the code in red. Otherwise the current version name appears in the color_999999 color.
        String code = updateChecker.getUpdateCode();
        if (!TextUtils.isEmpty(code)) {
            newVersionText.setVisibility(View.VISIBLE);
            newVersionCodeText.setTextColor(getResources().getColor(R.color.red));
            newVersionCodeText.setText(code);
        } else {
            newVersionText.setVisibility(View.GONE);
            newVersionCodeText.setTextColor(getResources().getColor(R.color.color_999999));
            newVersionCodeText.setText(getResources().getString(R.string.visioncode_now) + packageInfo.versionName);
        }

    }

    /**
     * 处理各设置项的点击
     *
     * @param v the view of the click event
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:// 返回键的监听器
                finish();
                break;
            case R.id.text_setting_statusbar:
                startActivity(new Intent(this, WeatherNotificationSettingActivity.class));
                break;
            case R.id.text_settings_calendar:// 日历的监听器
                startActivity(new Intent(this, CalendarSettingActivity.class));
                break;
            case R.id.text_settings_ring:// 铃声的监听器
                startActivity(new Intent(this, RemindSettingActivity.class));
                break;
            case R.id.text_settings_weather:// 天气的监听器
                startActivity(new Intent(this, WeatherSettingActivity.class));
                break;
            case R.id.text_settings_account_data:// 账号与数据
                startActivity(new Intent(this, AccountAndDataActivity.class));
                break;
            case R.id.linearLayout_settings_clear_cache:// 清除缓存
                showClearCacheDialog();
                break;
            case R.id.linearLayout_settings_checkUpdate:// 更新
                // The update check needs a network. Without one, only a toast is shown.
                if (NetworkUtils.isNetworkAvailable(this)) {
                    checkUpdate(getApplicationContext());
                } else {
                    AppUtils.showToast( this, getString(R.string.netException));
                }
                break;
            case R.id.tv_help:
                startActivity(new Intent(this, HelpActivity.class));
                break;
            case R.id.text_about_us:// 关于我们
                startActivity(new Intent(this, AboutActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Logged-in users go to InviteActivity, others to registration and login.
     */
    public static void startAccountActivity(Context mContext) {
        if (AccountChecker.isLoggedIn(mContext)) {
            mContext.startActivity(new Intent(mContext, InviteActivity.class));
        } else {
            mContext.startActivity(new Intent(mContext, RegistAndLoginActivity.class));
        }
    }

    /**
     * Same decision as startAccountActivity, but only sets the target class on the caller's
     * intent.
     */
    public static void setAccountIntentClass(Context mContext, Intent intent) {
        if (AccountChecker.isLoggedIn(mContext)) {
            intent.setClass(mContext, InviteActivity.class);
        } else {
            intent.setClass(mContext, RegistAndLoginActivity.class);
        }
    }

    /**
     * 用新线程检查更新，避免阻塞UI线程
     */
    public void checkUpdate(Context context) {
        new UpdateCheckThread(this, context).start();
    }

    private void showClearCacheDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitleText(getString(R.string.setting_clear_cache));
        dialog.setMessageText(getString(R.string.settings_clear_content));
        dialog.setPositiveButton(getString(R.string.btn_ok), new ClearCacheClickListener(this));
        dialog.setNegativeButton(getString(R.string.btn_cancel), new NoopClickListener(this));
        dialog.show();
    }

    /**
     * Shows nothing unless the activity is alive and updateListener has been set.
     */
    final void checkForUpdate() {
        if (active && updateListener != null) {
            new UpdateManager().showUpdateDialog(hostActivity, updateListener);
        }
    }

    /**
     * Type 1 shows only an OK button, and type 2 adds an upgrade action. Any other value shows the
     * dialog without these texts. Exceptions are printed instead of being thrown.
     */
    void showUpdateDialog(final int type_update) {
        try {
            if (active) {
                UpdateDialog updateDialog = new UpdateDialog(this);
                updateDialog.setExitOnDismiss(false);
                updateDialog.setDownloadOnDismiss(false);
                if (type_update == 1) {// 当前版本是最新版本。
                    updateDialog.setTitleText(getResources().getString(R.string.settingsActivity_9));
                    updateDialog.setMessageText(getResources().getString(R.string.settingsActivity_7));
                    updateDialog.setNegativeButton(getResources().getString(R.string.btn_ok), null);

                } else if (type_update == 2) {// 需要升级
                    updateDialog.setTitleText(getResources().getString(R.string.notice));
                    updateDialog.setMessageText(getResources().getString(R.string.settingsActivity_8));
                    updateDialog.setNegativeButton(getResources().getString(R.string.settingsActivity_6), null);
                    updateDialog.setPositiveButton(getResources().getString(R.string.settingsActivity_10), new SettingsActionClickListener(this));
                }
                updateDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The theme is applied again on every resume so changes made in sub-screens appear on
        // return.
        setTheme(rootLayout);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        active = false;
    }

}
