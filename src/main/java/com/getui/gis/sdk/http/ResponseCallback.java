package com.getui.gis.sdk.http;

import com.getui.gis.sdk.http.response.callback.JsonCallback;

/**
 * Subclasses must name a concrete T directly in their declaration. ApiManager2 reads it by
 * reflection and instantiates it with newInstance, so T needs an accessible no-arg constructor.
 */
public abstract class ResponseCallback<T extends JsonCallback> {
    public abstract void onSuccess(T payload);
    public abstract void onFailure(int errorCode, String errorMessage);
}
