package cn.ralvitor.ecalendar.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.sync.SyncSettings;
import cn.ralvitor.ecalendar2.R;

public class LoginNoticeDialog {

    /**
     * Shows the prompt only when no sync account is set and the preference still allows it;
     * otherwise does nothing.
     */
    public static void showLoginNotice(final Context context) {
        SyncSettings syncSettings = SyncSettings.getInstance(context);
        if (TextUtils.isEmpty(syncSettings.getSynAccount())) {
            final ECalendarPrefs preferences = ECalendarPrefs.getInstance(context);
            if (preferences.isShowAddDataDialog()) {
                // The dialog is built on the activity when one is given; otherwise on the
                // application context, which has no activity window token.
                boolean fromActivity = context instanceof Activity;
                if (!fromActivity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && !Settings.canDrawOverlays(context)) {
                    return;
                }
                Dialog dialog = new Dialog(fromActivity ? context : context.getApplicationContext(), R.style.no_background_dialog);
                // The system-alert window type is what lets this application-context dialog be
                // shown.
                if (!fromActivity) {
                    dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                }

                LayoutInflater mInflater = LayoutInflater.from(context);
                LinearLayout inflate = (LinearLayout) mInflater.inflate(R.layout.notice_data_dialog, null);
                TextView title = (TextView) inflate.findViewById(R.id.textView1);
                TextView tvNoticeText = (TextView) inflate.findViewById(R.id.textView2);
                Button btnLogin = (Button) inflate.findViewById(R.id.button1);
                Button btnCancel = (Button) inflate.findViewById(R.id.button2);

                title.setText(context.getResources().getString(R.string.notice));
                tvNoticeText.setText(context.getResources().getString(R.string.notice_addData));
                btnLogin.setText(context.getResources().getString(R.string.notice_loginNow));
                btnCancel.setText(context.getResources().getString(R.string.notice_later));

                // Both buttons read this checkbox: when checked, the prompt is turned off for
                // later calls.
                final CheckBox ckbSet = (CheckBox) inflate.findViewById(R.id.ckb_notice_dialog_set);
                btnLogin.setOnClickListener(new LoginClickListener(syncSettings, context, ckbSet, preferences, dialog));
                btnCancel.setOnClickListener(new NoticeCancelListener(ckbSet, preferences, dialog));
                dialog.setContentView(inflate);
                dialog.show();
            }
        }
    }
}
