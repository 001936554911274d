package com.getui.gis.sdk.http;

import android.text.TextUtils;

import com.getui.gis.sdk.common.a.MediaType;
import com.getui.gis.sdk.common.log.Logger;
import com.getui.gis.sdk.proxy.http.Callback;
import com.getui.gis.sdk.proxy.http.DownloadCallback;
import com.getui.gis.sdk.proxy.http.HttpProxy;
import com.getui.gis.sdk.proxy.http.HttpTask;

import java.io.File;
import java.util.Map;

/**
 * Exposes the shared NetworkClient to proxy callers. Each method returns null when nothing was
 * queued, otherwise a wrapper around the task.
 */
public class HttpProxyImpl implements HttpProxy {

    final ApiManager2 apiManager;

    public HttpProxyImpl(ApiManager2 apiManager) {
        this.apiManager = apiManager;
    }

    @Override
    public HttpTask download(String url, Map<String, String> headers, File file, DownloadCallback downloadCallback) {
        NetworkTask networkTask = apiManager.client.executeGetWithHeaders(url, headers, new FileDownloader(this, downloadCallback, file, url));
        return networkTask == null ? null : new HttpTaskWrapper(this, networkTask);
    }

    @Override
    public HttpTask get(String url, Map<String, String> headers, final Callback callback) {
        NetworkTask networkTask = apiManager.client.executeGetWithHeaders(url, headers, new GetResponseListener(this, callback));
        return networkTask == null ? null : new HttpTaskWrapper(this, networkTask);
    }

    @Override
    public HttpTask post(String url, byte[] data, Map<String, String> headers, final Callback callback, String mediaType) {
        HttpTaskWrapper taskWrapper = null;
        MediaType clientMediaType = null;
        // An empty or unparsable media type is passed on as null rather than aborting the post.
        if(!TextUtils.isEmpty(mediaType)) {
            try {
                clientMediaType = MediaType.a(mediaType);
            } catch (Exception e) {
                Logger.log(e);
            }
        }
        NetworkTask task = apiManager.client.executePostWithHeaders(url, new PostResponseListener(this, callback), data, headers, clientMediaType);
        if(task != null) {
            taskWrapper = new HttpTaskWrapper(this, task);
        }
        return taskWrapper;
    }
}
