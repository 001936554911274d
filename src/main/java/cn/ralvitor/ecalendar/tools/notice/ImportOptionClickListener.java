package cn.ralvitor.ecalendar.tools.notice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.settings.ImportBirthdayActivity;
import cn.ralvitor.ecalendar.settings.ImportRenrenBirthActivity;
import cn.ralvitor.ecalendar.sync.account.OauthManagerActivity;
import cn.ralvitor.ecalendar.sync.weibo.RenrenOauthClient;
import cn.ralvitor.ecalendar2.R;

/**
 * Position 0 imports birthdays from the phone, and position 1 goes through the OAuth import flow.
 * Other positions do nothing.
 */
class ImportOptionClickListener implements AdapterView.OnItemClickListener {
    final AddBirthdayFragment owner;

    ImportOptionClickListener(AddBirthdayFragment owner) {
        this. owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:// InPhone
                // Build.VERSION.SDK is the API level as a string. Below 5, the phone import is
                // refused with a toast.
                if (Integer.parseInt(Build.VERSION.SDK) >= 5) {
                    Intent intent = new Intent(owner.activity, ImportBirthdayActivity.class);
                    owner.startActivityForResult(intent, 1010);
                } else {
                    AppUtils.showToast((Context) owner.activity, R.string.import_error);
                }
                break;
            case 1:// from Renren
                SharedPreferences preferences = owner.activity.getSharedPreferences(RenrenOauthClient.PREFS_NAME, Context.MODE_PRIVATE);
                // An empty token means no authorization yet. The user id may be empty and is
                // passed on as is.
                String Ken_access_token = preferences.getString("Ren_access_token", "");
                String Ken_user_id = preferences.getString("Ren_user_id", "");

                if (preferences == null || TextUtils.isEmpty(Ken_access_token)) {// No Renren access token yet, authorize first
                    Intent intent = new Intent(owner.activity, OauthManagerActivity.class);
                    // The same type 3 goes to startSync below. The OAuth result returns with
                    // request code 2.
                    intent.putExtra("oauthType", 3);
                    intent.putExtra("importBirth", true);
                    owner.startActivityForResult(intent, 2);
                } else {
                    // Account sync starts only when no account id is set yet. The import screen
                    // opens either way.
                    if (TextUtils.isEmpty(owner.syncHelper.getAccountId())) {
                        owner.startSync(3, Ken_access_token, Ken_user_id);
                    }
                    Intent intent = new Intent(owner.activity, ImportRenrenBirthActivity.class);
                    owner.startActivity(intent);
                }

                break;
        }
    }

}
