package com.getui.gis.sdk.http;

import android.text.TextUtils;
import android.util.Base64;

import com.getui.gis.sdk.common.a.Call;
import com.getui.gis.sdk.common.a.Callback;
import com.getui.gis.sdk.common.a.Response;
import com.getui.gis.sdk.common.log.Logger;
import com.getui.gis.sdk.util.CipherUtils;

import java.io.IOException;

/**
 * Reply path for ApiManager2.post: the body is Base64-decoded, decrypted with CipherUtils, then
 * turned into a string. A failing stage reports code 10000, and the callback gets exactly one
 * call.
 */
class DecodingCallbackListener implements Callback {

    private StringResponseListener callback;
    final ApiManager2 apiManager;

    public DecodingCallbackListener(ApiManager2 apiManager, StringResponseListener callback) {
        this.apiManager = apiManager;
        this.callback = callback;
    }

    @Override
    public void onResponse(Call call, Response response) {
        // Without a callback the body is never read.
        if(callback != null) {
            byte[] data = null;
            try {
                data = response.e().d();
            } catch(Exception e) {
                Logger.log(e);
            }
            if(data == null) {
                callback.onFailure(10000, "Response data is invalidate.");
            } else {
                byte[] decodeData = null;
                try {
                    decodeData = Base64.decode(data, Base64.DEFAULT);
                } catch(Exception e) {
                    Logger.log(e);
                }
                if(decodeData == null) {
                    callback.onFailure(10000, "Response data is invalidate.");
                } else {
                    byte[] decryptedData = null;
                    try {
                        decryptedData = CipherUtils.decrypt(decodeData);
                    } catch(Exception e) {
                        Logger.log(e);
                    }
                    if(decryptedData == null) {
                        callback.onFailure(10000, "Response data is invalidate.");
                    } else {
                        String json = null;
                        try {
                            // Uses the platform default charset, matching how the request side
                            // produced its bytes.
                            json = new String(decryptedData);
                        } catch(Exception e) {
                            Logger.log(e);
                        }
                        // A decrypted but empty body is a failure, never an empty success.
                        if(TextUtils.isEmpty(json)) {
                            callback.onFailure(10000, "Content is empty.");
                        } else {
                            callback.onSuccess(json);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        if(callback != null) {
            callback.onFailure(10000, e.getLocalizedMessage());
        }
    }
}
