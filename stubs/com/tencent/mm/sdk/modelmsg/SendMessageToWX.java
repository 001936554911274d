/*
 * Stand-in for SendMessageToWX of the chat app's open SDK in package com.tencent.mm.sdk, which no
 * registry serves. The share request (kind 2): a message and the scene it goes to, a chat
 * (WXSceneSession) or the timeline (WXSceneTimeline), and the chat app's answer to it.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class SendMessageToWX {

    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;

        @Override
        public int getType() {
            return 2;
        }
    }

    public static class Resp extends BaseResp {
        @Override
        public int getType() {
            return 2;
        }
    }
}
