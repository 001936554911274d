/*
 * Stand-in for GetMessageFromWX of the chat app's open SDK in package com.tencent.mm.sdk, which no
 * registry serves. The request (kind 3) the chat app sends when it opens this app; it is read back
 * from the extras of the intent that brought it.
 */
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class GetMessageFromWX {

    public static class Req extends BaseReq {

        public Req(Bundle extras) {
            if (extras != null) {
                transaction = extras.getString("transaction");
            }
        }

        @Override
        public int getType() {
            return 3;
        }
    }
}
