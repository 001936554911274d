package cn.ralvitor.ecalendar.sync;

import java.util.HashMap;

class RenRegistTokenRunnable implements Runnable {

    final HashMap tokenMap;
    final RenRegistTokenThread outer;

    RenRegistTokenRunnable(RenRegistTokenThread renRegistTokenThread,
            HashMap map) {
        this.outer = renRegistTokenThread;
        this.tokenMap = map;
    }

    @Override
    public void run() {
        // Login type 3 with the stored access token and user id; a missing key passes null.
        this.outer.activity.startThirdPartyLogin(3,
                (String) this.tokenMap.get(
                        "Ren_access_token" ), (String) this.tokenMap.get("Ren_user_id"),this.outer.activity);
    }
}
