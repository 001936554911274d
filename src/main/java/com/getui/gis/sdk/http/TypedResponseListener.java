package com.getui.gis.sdk.http;

import android.text.TextUtils;

import com.getui.gis.sdk.common.a.Call;
import com.getui.gis.sdk.common.a.Callback;
import com.getui.gis.sdk.common.a.Headers;
import com.getui.gis.sdk.common.a.Response;
import com.getui.gis.sdk.common.log.Logger;
import com.getui.gis.sdk.http.response.callback.JsonCallback;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Reply path for uploadIdBinding. The body is decrypted with the response headers, then must be
 * JSON holding either error_info or a non-empty data string, which is parsed into T. Exactly one
 * callback method runs per response, and local failures use code 10000.
 */
class TypedResponseListener<T extends JsonCallback> implements Callback {

    private ResponseCallback<T> callback;
    final ApiManager2 apiManager;

    public TypedResponseListener(ApiManager2 apiManager, ResponseCallback<T> callback) {
        this.apiManager = apiManager;
        this.callback = callback;
    }

    @Override
    public void onResponse(Call call, Response response) {
        // Without a callback nothing is read or decoded.
        if(callback != null) {
            Headers headers = response.d();
            if(headers == null) {
                callback.onFailure(10000, "Headers is null.");
            } else {
                byte[] cipherData = null;
                try {
                    cipherData = response.e().d();
                } catch(Exception e) {
                    Logger.log(e);
                }
                if (cipherData == null) {
                    callback.onFailure(10000, "Content is null.");
                } else {
                    Map<String, String> headersMap = null;
                    try {
                        headersMap = new HashMap<String, String>();
                        int length = headers.a();
                        for (int i = 0; i < length; i++) {
                            // Repeated header names keep only the last value, since the map holds
                            // one value per key.
                            headersMap.put(headers.a(i), headers.b(i));
                        }
                    } catch(Exception e) {
                        Logger.log(e);
                    }
                    if (headersMap == null) {
                        callback.onFailure(10000, "Headers is empty.");
                    } else {
                        String json = null;
                        try {
                            // The decoder receives the whole header map. A null result or an
                            // exception leaves json null.
                            byte[] data = apiManager.decryptor.getDecoder("0").decode(cipherData, headersMap);
                            if(data != null) {
                                json = new String(data);
                            }
                        } catch (Throwable e) {
                            Logger.log(e);
                        }
                        JSONObject object = null;
                        try {
                            // A null json or malformed text ends in this catch with object null,
                            // reported as invalid content.
                            object = new JSONObject(json);
                        } catch(Exception e) {
                            Logger.log(e);
                        }
                        if(object == null) {
                            callback.onFailure(10000, "Content is invalidata.");
                        } else {
                            // error_info takes precedence: data is ignored when both are present.
                            if(object.has("error_info")) {
                                JSONObject errorObject = null;
                                try {
                                    errorObject = object.getJSONObject("error_info");
                                } catch(Exception e) {
                                    Logger.log(e);
                                }
                                if(errorObject == null) {
                                    // error_info present but not an object: code 10000 with an
                                    // empty message.
                                    callback.onFailure(10000, "");
                                }else {
                                    // A missing or unreadable field falls back to code 10000 and
                                    // an empty message.
                                    int errorCode = 10000;
                                    if(errorObject.has("error_code")) {
                                        try {
                                            errorCode = errorObject.getInt("error_code");
                                        } catch(Exception e) {
                                            Logger.log(e);
                                        }
                                    }
                                    String errorMessage = null;
                                    if(errorObject.has("error_msg")) {
                                        try {
                                            errorMessage = errorObject.getString("error_msg");
                                        } catch(Exception e) {
                                            Logger.log(e);
                                        }
                                    }
                                    callback.onFailure(errorCode, errorMessage == null ? "" : errorMessage);
                                }
                            } else {
                                String data = null;
                                // data is read as text, so a nested object arrives as its JSON
                                // string form before T parses it.
                                if(object.has("data")) {
                                    try {
                                        data = object.getString("data");
                                    } catch(Exception e) {
                                        Logger.log(e);
                                    }
                                }
                                // Missing or empty data is a failure rather than an empty result.
                                if(TextUtils.isEmpty(data)) {
                                    callback.onFailure(10000, "data is invalidata.");
                                } else {
                                    T t = null;
                                    try {
                                        // Reflection, cast and parse errors all land in this catch
                                        // and leave t null.
                                        t = apiManager.parseResponse(callback, data);
                                    } catch(Exception e) {
                                        Logger.log(e);
                                    }
                                    if(t != null) {
                                        callback.onSuccess(t);
                                    } else {
                                        callback.onFailure(10000, "Response is invalidata.");
                                    }
                                }
                            }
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
