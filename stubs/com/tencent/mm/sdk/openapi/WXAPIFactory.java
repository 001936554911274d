/*
 * Stand-in for WXAPIFactory of the chat app's open SDK in package com.tencent.mm.sdk, which no
 * registry serves. Its link answers as the real one does when the chat app is installed: the app
 * is there, and every sign-in, share or payment request is handed over (sendReq answers true).
 * The chat app's answer comes back the way the real one sends it: an intent that starts this
 * app's .wxapi.WXEntryActivity (sign-in, share) or .wxapi.WXPayEntryActivity (payment), which
 * passes it to handleIntent, and handleIntent calls the activity's onReq or onResp. A sign-in
 * succeeds with a fresh authorization code and a share succeeds. A payment is not made: it
 * answers ERR_USER_CANCEL, unless a test has called setPaid(true), then ERR_OK.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.UUID;

public class WXAPIFactory {

    private static final String EXTRA_TYPE = "_wxapi_command_type";
    private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    private static final String EXTRA_AUTH_CODE = "_wxapi_sendauth_resp_token";

    private static volatile boolean paid = false;

    /** For tests only: whether the chat app reports the next payments as made. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                int type = req.getType();
                String entry;
                int errCode = BaseResp.ErrCode.ERR_OK;
                if (type == 1 || type == 2) {
                    entry = ".wxapi.WXEntryActivity";
                } else if (type == 5) {
                    entry = ".wxapi.WXPayEntryActivity";
                    errCode = paid ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL;
                } else {
                    return false;
                }
                String pkg = context.getPackageName();
                Intent answer = new Intent();
                answer.setClassName(pkg, pkg + entry);
                answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                answer.putExtra(EXTRA_TYPE, type);
                answer.putExtra(EXTRA_ERR_CODE, errCode);
                if (type == 1) {
                    answer.putExtra(EXTRA_AUTH_CODE, UUID.randomUUID().toString().replace("-", ""));
                }
                context.startActivity(answer);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                Bundle extras = intent == null ? null : intent.getExtras();
                if (extras == null || !extras.containsKey(EXTRA_TYPE)) {
                    return false;
                }
                int type = extras.getInt(EXTRA_TYPE);
                BaseResp resp;
                if (type == 3) {
                    handler.onReq(new GetMessageFromWX.Req(extras));
                    return true;
                } else if (type == 1) {
                    SendAuth.Resp authResp = new SendAuth.Resp();
                    authResp.code = extras.getString(EXTRA_AUTH_CODE);
                    resp = authResp;
                } else if (type == 2) {
                    resp = new SendMessageToWX.Resp();
                } else if (type == 5) {
                    resp = new PayResp();
                } else {
                    return false;
                }
                resp.errCode = extras.getInt(EXTRA_ERR_CODE);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
