package cn.ralvitor.ecalendar.testing;

import cn.ralvitor.ecalendar.backend.BackendStandIn;
import cn.ralvitor.ecalendar.sync.account.AccountChecker;
import cn.ralvitor.ecalendar.sync.account.AccountUtils;

import org.robolectric.RuntimeEnvironment;

/** Logging in the way the app does it, with the backend's answer. */
public final class Accounts {
    private Accounts() {
    }

    /** Logs in through the app's own password login; the backend answers with this uid. */
    public static void logIn(BackendStandIn backend, String uid) {
        backend.answer("/api/login", "{\"status\":\"1000\",\"data\":{\"uid\":\"" + uid
                + "\",\"acctk\":\"tok" + uid + "\",\"nk_name\":\"小明\"}}");
        AccountUtils.requestWithCredentials("13800000000", "secret", RuntimeEnvironment.getApplication());
        if (!AccountChecker.isLoggedIn(RuntimeEnvironment.getApplication())) {
            throw new AssertionError("login failed");
        }
    }
}
