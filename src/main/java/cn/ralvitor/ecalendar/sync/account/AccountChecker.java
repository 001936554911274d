package cn.ralvitor.ecalendar.sync.account;

import android.content.Context;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.sync.SyncSettings;

/**
 * Tells whether an account is logged in: a login stores the account's uid as the sync account,
 * and logout clears it.
 */
public class AccountChecker {

    public static boolean isLoggedIn(Context context) {
        return !TextUtils.isEmpty(SyncSettings.getInstance(context).getSynAccount());
    }
}
