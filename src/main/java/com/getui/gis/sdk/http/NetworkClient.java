package com.getui.gis.sdk.http;

import com.getui.gis.sdk.common.a.Call;
import com.getui.gis.sdk.common.a.Callback;
import com.getui.gis.sdk.common.a.Headers;
import com.getui.gis.sdk.common.a.MediaType;
import com.getui.gis.sdk.common.a.OkHttpClient;
import com.getui.gis.sdk.common.a.Request;
import com.getui.gis.sdk.common.a.RequestBody;
import com.getui.gis.sdk.common.a.ad;
import com.getui.gis.sdk.common.a.an;
import com.getui.gis.sdk.common.a.av;
import com.getui.gis.sdk.common.log.Logger;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Every execute method queues its call and returns the task, or returns null instead of throwing
 * when building or queuing fails.
 */
public class NetworkClient {

    private OkHttpClient client;

    /**
     * Use this instead of the constructor, because the execute methods rely on init having run.
     */
    public static NetworkClient create() {
        NetworkClient client = new NetworkClient();
        client.init();
        return client;
    }

    private Request newGetRequest(String url) {
        return new av().a(url)
                .a()
                .b();
    }

    private Request newGetRequestWithHeaders(String url, Headers headers) {
        av builder = new av();
        if(headers != null) {
            builder.a(headers);
        }
        return builder.a(url)
                .a()
                .b();
    }

    private Request newPostRequestWithHeaders(String url, byte[] data, Headers headers, MediaType mediaType) {
        RequestBody body = RequestBody.create(mediaType, data);
        av builder = new av();
        if(headers != null) {
            builder.a(headers);
        }
        return builder.a(url)
                .a(body)
                .b();
    }

    private Request newPostRequest(String url, byte[] data, MediaType mediaType) {
        RequestBody body = RequestBody.create(mediaType, data);
        return new av().a(url)
                .a(body)
                .b();
    }

    /**
     * If anything here throws, client stays null. Every execute method then fails inside its own
     * catch and returns null.
     */
    private void init() {
        try {
            an builder = new an();
            builder.a(60, TimeUnit.SECONDS)
                    .c(60, TimeUnit.SECONDS)
                    .b(30, TimeUnit.SECONDS);
            client = builder.a();
            client.s().a(10);
        } catch (Throwable e) {
            Logger.log(e.toString());
        }
    }

    /**
     * The task is created only after enqueue returns, so a call that failed to queue never yields
     * a task.
     */
    NetworkTask executeGet(String url, Callback callback) {
        HttpTaskImpl task = null;
        try {
            Request request = newGetRequest(url);
            Call call = client.newCall(request);
            call.enqueue(callback);
            task = new HttpTaskImpl(this, call);
        } catch (Throwable e) {
            Logger.log(e);
        }
        return task;
    }

    NetworkTask executePost(String url, Callback callback, byte[] data, MediaType mediaType) {
        HttpTaskImpl task = null;
        try {
            Request request = newPostRequest(url, data, mediaType);
            Call call = client.newCall(request);
            call.enqueue(callback);
            task = new HttpTaskImpl(this, call);
        } catch (Throwable e) {
            Logger.log(e);
        }
        return task;
    }

    /**
     * A null or empty header map sends no extra headers. Each map key contributes exactly one
     * header value.
     */
    NetworkTask executePostWithHeaders(String url, Callback callback, byte[] data, Map<String, String> headers, MediaType mediaType) {
        HttpTaskImpl task = null;
        try {
            Headers httpHeaders = null;
            if (headers != null && !headers.isEmpty()) {
                ad builder = new ad();
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    builder.a(entry.getKey(), entry.getValue());
                }
                httpHeaders = builder.a();
            }
            Request request = newPostRequestWithHeaders(url, data, httpHeaders, mediaType);
            Call call = client.newCall(request);
            call.enqueue(callback);
            task = new HttpTaskImpl(this, call);
        } catch (Throwable e) {
            Logger.log(e);
        }
        return task;
    }

    /**
     * Same header rule as executePostWithHeaders: null or empty means no extra headers.
     */
    NetworkTask executeGetWithHeaders(String url, Map<String, String> headers, Callback callback) {
        HttpTaskImpl task = null;
        try {
            Headers httpHeaders = null;
            if (headers != null && !headers.isEmpty()) {
                ad builder = new ad();
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    builder.a(entry.getKey(), entry.getValue());
                }
                httpHeaders = builder.a();
            }
            Request request = newGetRequestWithHeaders(url, httpHeaders);
            Call call = client.newCall(request);
            call.enqueue(callback);
            task = new HttpTaskImpl(this, call);
        } catch (Throwable e) {
            Logger.log(e);
        }
        return task;
    }
}
