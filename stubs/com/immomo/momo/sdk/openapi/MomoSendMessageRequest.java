/*
 * Stand-in for MomoSendMessageRequest of the social app's share SDK in package
 * com.immomo.momo.sdk.openapi, which no registry serves. A share request: its message, scene and
 * transaction id.
 */
package com.immomo.momo.sdk.openapi;

public class MomoSendMessageRequest {

    private String transaction;
    private int scene;
    private MomoMessage message;

    public void setTransaction(String transaction) {
        this.transaction = transaction;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public void setMessage(MomoMessage message) {
        this.message = message;
    }
}
