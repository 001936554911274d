/*
 * Stand-in for UiError of the messenger's connect SDK in package com.tencent.tauth, which no
 * registry serves. Why a share failed.
 */
package com.tencent.tauth;

public class UiError {

    public int errorCode;
    public String errorMessage;

    public UiError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
