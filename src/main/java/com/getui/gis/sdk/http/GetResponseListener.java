package com.getui.gis.sdk.http;

import com.getui.gis.sdk.common.a.Call;
import com.getui.gis.sdk.common.a.Headers;
import com.getui.gis.sdk.common.a.Response;
import com.getui.gis.sdk.common.log.Logger;
import com.getui.gis.sdk.proxy.http.Callback;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Hands the raw body and headers to the proxy callback without decoding. Any completed response
 * goes to onSuccess.
 */
class GetResponseListener implements com.getui.gis.sdk.common.a.Callback {

    final HttpProxyImpl proxy;
    final Callback callback;

    GetResponseListener(HttpProxyImpl proxy, Callback callback) {
        this.proxy = proxy;
        this.callback = callback;
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (callback != null) {
            Headers headers = response.d();
            Map<String, String> httpHeaders = null;
            // httpHeaders stays null when the response has no headers. Repeated names keep the
            // last value.
            if (headers != null) {
                try {
                    httpHeaders = new HashMap<String, String>();
                    int length = headers.a();
                    for (int i = 0; i < length; i++) {
                        httpHeaders.put(headers.a(i), headers.b(i));
                    }
                } catch(Exception e) {
                    Logger.log(e);
                }
            }
            // An IOException from this read leaves through the throws clause. Only the callback
            // call below is guarded.
            byte[] data = response.e().d();
            try {
                // Exceptions thrown by the caller's callback are logged and never propagate out of
                // onResponse.
                callback.onSuccess(data, httpHeaders);
            } catch (Throwable e) {
                Logger.log(e);
            }
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        if (callback != null) {
            try {
                callback.onFailure(e);
            } catch (Throwable error) {
                Logger.log(e);
            }
        }
    }
}
