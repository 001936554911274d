/*
 * Stand-in for IUiListener of the messenger's connect SDK in package com.tencent.tauth, which no
 * registry serves. Receives the outcome of a share.
 */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
