package cn.ralvitor.ecalendar.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.ralvitor.ecalendar.common.ConfirmDialog;
import cn.ralvitor.ecalendar.sync.account.OauthManagerActivity;
import cn.ralvitor.ecalendar.sync.weibo.RenrenOauthClient;
import cn.ralvitor.ecalendar2.R;

/**
 * Handles settings rows by position: 0 imports birthdays, 1 imports Renren birthdays, 2 asks for
 * confirmation before the duplicate-data task. Other positions do nothing.
 */
class SettingsItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    final AccountAndDataActivity activity;

    SettingsItemClickListener(AccountAndDataActivity activity) {
        super();
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        switch (i) {
            case 0:
                // Build.VERSION.SDK is a string. Below API level 5 a short error toast is shown
                // and no import starts.
                if (Integer.parseInt(Build.VERSION.SDK) < 5) {
                    Toast.makeText(activity.getApplicationContext(), R.string.import_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                activity.startActivityForResult(new Intent(activity,
                        ImportBirthdayActivity.class), 1010);
                break;

            case 1:
                SharedPreferences sharedpreferences = activity.
                        getSharedPreferences(RenrenOauthClient.PREFS_NAME, Context.MODE_PRIVATE);
                // An empty stored token means not authorized. The OAuth screen opens with type 3
                // and importBirth, returning with request code 2.
                String token = sharedpreferences.getString("Ren_access_token", "");
                String userId = sharedpreferences.getString("Ren_user_id", "");
                if (sharedpreferences == null || TextUtils.isEmpty(token)) {
                    Intent intent = new Intent(activity, OauthManagerActivity.class);
                    intent.putExtra("oauthType", 3);
                    intent.putExtra("importBirth", true);
                    activity.startActivityForResult(intent, 2);
                    return;
                }
                // With no user id in syncSettings, a login is requested with the stored token and
                // user id. The import screen opens right after this call either way.
                if (TextUtils.isEmpty(activity.syncSettings.getSynUserId())) {
                    activity.requestRenrenToken(3, token, userId);
                }

                activity.startActivity(new Intent(activity, ImportRenrenBirthActivity.class));
                break;

            case 2:
                ConfirmDialog confirmdialog = new ConfirmDialog(activity);
                confirmdialog.setTitle(R.string.notice);
                confirmdialog.setMessage(R.string.settings_isdeletesamedata);
                confirmdialog.setPositiveButton(R.string.btn_ok, new ImportConfirmListener(this));
                confirmdialog.setNegativeButton(R.string.btn_cancel, null);
                confirmdialog.show();
                break;
        }
    }
}
