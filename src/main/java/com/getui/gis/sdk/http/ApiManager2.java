package com.getui.gis.sdk.http;

import android.text.TextUtils;

import com.getui.gis.sdk.api.AppInfo;
import com.getui.gis.sdk.api.request.UploadIdBindingRequest;
import com.getui.gis.sdk.response.BooleanResultParser;
import com.getui.gis.sdk.common.AppGlobals;
import com.getui.gis.sdk.common.a.MediaType;
import com.getui.gis.sdk.common.log.Logger;
import com.getui.gis.sdk.http.crypto.CryptoProvider;
import com.getui.gis.sdk.http.crypto.DecoderProvider;
import com.getui.gis.sdk.http.crypto.Encoder;
import com.getui.gis.sdk.http.crypto.EncryptedPayload;
import com.getui.gis.sdk.http.entity.request.ActionRequest;
import com.getui.gis.sdk.http.response.callback.JsonCallback;
import com.getui.gis.sdk.proxy.http.HttpProxy;
import com.getui.gis.sdk.util.CipherUtils;

import java.io.File;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lazily built shared instance. Listeners reach its client and decryptor through the
 * back-reference they hold.
 */
public class ApiManager2 {

    private static final MediaType JSON_MEDIA_TYPE = MediaType.a("application/json");

    private static volatile ApiManager2 instance;

    NetworkClient client;

    private CryptoProvider encryptor;

    DecoderProvider decryptor;

    private String baseUrl;

    private String uploadIdUrl;

    private HttpProxy httpProxy;

    /**
     * Returns null when the action is empty, getData throws or returns null, building the JSON
     * fails, no encoder exists, or the encoded result lacks a body or headers. Callers treat null
     * as "send nothing".
     */
    private EncryptedPayload buildRequestPayload(ActionRequest request) {
        EncryptedPayload payload = null;

        if(!TextUtils.isEmpty(request.getAction())) {
            JSONObject data = null;
            try {
                data = request.getData();
            } catch (Throwable e) {
                Logger.log(e);
            }

            if(data != null) {
                JSONObject object = new JSONObject();
                String stringData = null;
                try {
                    object.put("action", request.getAction());
                    object.put("data", data);
                    stringData = object.toString();
                } catch (Throwable e) {
                    Logger.log(e);
                }

                if(stringData != null) {
                    // TypedResponseListener asks the decryptor for a decoder under the same
                    // identifier "0".
                    Encoder encoder = encryptor.getEncoder("0");
                    if(encoder != null) {
                        EncryptedPayload encodeData = null;
                        try {
                            // getBytes uses the platform default charset. The response side
                            // rebuilds text with new String, also the default, so both directions
                            // must keep the same charset.
                            encodeData = encoder.encode(stringData.getBytes());
                        } catch (Throwable e) {
                            Logger.log(e);
                        }
                        if(encodeData != null && encodeData.getBody() != null && encodeData.getHeaders() != null) {
                            payload = encodeData;
                        }
                    }
                }
            }
        }

        return payload;
    }

    <T extends JsonCallback> T parseResponse(ResponseCallback<T> responseCallback, String data) throws IllegalAccessException, InstantiationException, JSONException {
        // Reflection failures and JSONException from onJson go to the caller.
        Class<T> responseClass = resolveResponseType(responseCallback);
        T entity = responseClass.newInstance();
        entity.onJson(data);
        return entity;
    }

    // Reads the response type from the type argument of the callback's generic superclass.
    private <T extends JsonCallback> Class<T> resolveResponseType(ResponseCallback<T> responseCallback) {
        Type type = responseCallback.getClass().getGenericSuperclass();
        // Throws ClassCastException when the callback class does not itself extend
        // ResponseCallback with a type argument. The listener then reports an invalid response.
        ParameterizedType pType = (ParameterizedType) type;
        Type pType0 = pType.getActualTypeArguments()[0];
        return cast(pType0);
    }

    public static <T> T cast(Object obj) {
        // Unchecked: no runtime check happens here, so a wrong type only surfaces where the result
        // is used.
        return (T) obj;
    }

    public static ApiManager2 getInstance() {
        if(instance == null) {
            synchronized(ApiManager2.class) {
                if(instance == null) {
                    ApiManager2 manager = new ApiManager2();
                    manager.init();
                    instance = manager;
                }
            }
        }
        return instance;
    }

    /**
     * The proxy receives this instance and later uses its client, so the client must be created
     * before any proxy call.
     */
    private void init() {
        encryptor = CryptoProvider.getInstance();
        decryptor = DecoderProvider.getInstance();
        initUrls();
        client = NetworkClient.create();
        httpProxy = new HttpProxyImpl(this);
    }

    private void initUrls() {
        AppInfo appInfo = AppInfo.getInstance(AppGlobals.getContext());
        baseUrl = appInfo.getBaseUrl();
        // URLs are read once. If getApiUrl returns X, uploads go to X/uploadIdBinding, and later
        // AppInfo changes are not picked up.
        uploadIdUrl = appInfo.getApiUrl() + "/uploadIdBinding";
    }

    /**
     * Returns null, without ever invoking the callback, when no payload could be built or the
     * request was not queued.
     */
    public NetworkTask uploadIdBinding(UploadIdBindingRequest request, ResponseCallback<BooleanResultParser> callback) {
        NetworkTask task = null;
        EncryptedPayload payload = buildRequestPayload(request);
        if(payload != null) {
            task = client.executePostWithHeaders(uploadIdUrl, new TypedResponseListener<BooleanResultParser>(this, callback), payload.getBody(), payload.getHeaders(), JSON_MEDIA_TYPE);
        }
        return task;
    }

    /**
     * Null data or an encryption failure returns null without invoking the callback. The reply is
     * handled by DecodingCallbackListener.
     */
    public NetworkTask post(String data, StringResponseListener callback) {
        NetworkTask task = null;
        if(data != null) {
            byte[] postData = null;
            try {
                postData = CipherUtils.encrypt(data.getBytes());
            } catch (Exception e) {
                Logger.log(e);
            }
            if(postData != null) {
                task = client.executePost(baseUrl, new DecodingCallbackListener(this, callback), postData, JSON_MEDIA_TYPE);
            }
        }
        return task;
    }

    /**
     * Only downloads into an already existing regular file, which is overwritten. Otherwise it
     * returns null and sends nothing.
     */
    public NetworkTask download(String url, File file, FileDownloadCallback callback) {
        NetworkTask task = null;
        if (file != null && file.exists() && file.isFile()) {
            task = client.executeGet(url, new FileDownloadListener(this, callback, file, url));
        }
        return task;
    }

    public HttpProxy getHttpProxy() {
        return httpProxy;
    }

}
