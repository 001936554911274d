package cn.ralvitor.ecalendar.manager;

import android.content.Context;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.sync.account.AccountChecker;

import org.json.JSONObject;

public class InviteManager {

    /**
     * -1 means not yet computed. Being static, a computed mode then holds for the whole process.
     */
    public static int cachedMode = -1;
    public static int mode = 0;

    private String inviteValue = "";

    private boolean forceInvite = false;

    private static InviteManager instance;

    private InviteManager() {}

    public static InviteManager getInstance() {
        if (instance == null) {
            instance = new InviteManager();
        }
        return instance;
    }

    public boolean isNormalMode() {
        return mode == 0;
    }

    /**
     * Gives 0 when an invite value was found, otherwise 2 or 5, and is computed only once.
     */
    public int getMode(Context context) {
        if (cachedMode != -1)
            return cachedMode;

        if (parseInviteAction())
            cachedMode = 0;
        else {
            if (isInviteEnabled())
                cachedMode = 2;
            else
                cachedMode = 5;
        }

        return cachedMode;
    }

    /**
     * True only when forced and mode is not 0.
     */
    private boolean isInviteEnabled() {
        return forceInvite && !isNormalMode();
    }

    public void setForceInvite(boolean forceInvite) {
        this.forceInvite = forceInvite;
    }

    /**
     * Parses only when the invite dialog preference is set, a network is available and no account
     * is logged in.
     */
    private boolean parseInviteAction() {
        ECalendarPrefs mPrefs = ECalendarPrefs.getInstance(ApplicationManager.appContext);
        boolean isInviteRegister = mPrefs.isShowInviteRegisterDialog() && NetworkUtils.isNetworkAvailable(ApplicationManager.appContext) && !AccountChecker.isLoggedIn(ApplicationManager.appContext);
        if (!isInviteRegister)
            return false;

        String jsonData = AppUtils.getActionData(ApplicationManager.appContext);
        if (TextUtils.isEmpty(jsonData))
            return false;

        // Reset first, so a value from an earlier parse never survives a failed one.
        inviteValue = "";
        String action;
        JSONObject jsonObj;

        try {
            jsonObj = new JSONObject(jsonData);
            action = jsonObj.optString("action");
            if (!TextUtils.isEmpty(action) && "invite".equals(action)) {
                inviteValue = jsonObj.optString("value");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // retry with any trailing text after the last closing brace cut off
            try {
                // For example, {"action":"invite","value":"x"}abc is cut to end at the brace. With
                // no '}', the text becomes "" and the retry fails quietly.
                jsonData = jsonData.substring(0, jsonData.lastIndexOf("}")+1);

                jsonObj = new JSONObject(jsonData);
                action = jsonObj.optString("action");
                if (!TextUtils.isEmpty(action) && "invite".equals(action)) {
                    inviteValue = jsonObj.optString("value");
                }

            } catch (Exception e1) {
                e1.printStackTrace();
            }

        }

        // True only for action "invite" with a non-empty value.
        return !TextUtils.isEmpty(inviteValue);
    }

    public String getInviteValue() {
        return inviteValue;
    }

}
