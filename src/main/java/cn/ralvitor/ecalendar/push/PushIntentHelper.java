package cn.ralvitor.ecalendar.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.MainActivity;
import cn.ralvitor.ecalendar.WebViewActivity;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.MLog;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.UmengStats;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.settings.SettingsActivity;
import cn.ralvitor.ecalendar.settings.UserInfoCenterActivity;
import cn.ralvitor.ecalendar.sign.CreditActivity;
import cn.ralvitor.ecalendar.sync.RegistAndLoginActivity;
import cn.ralvitor.ecalendar.sync.account.AccountChecker;
import cn.ralvitor.ecalendar.tools.life.LifeDetailsActivity;
import cn.ralvitor.ecalendar.tools.life.LifeListActivity;
import cn.ralvitor.ecalendar.tools.life.LifeMessageActivity;
import cn.ralvitor.ecalendar.tools.life.TagsManageActivity;
import cn.ralvitor.ecalendar.tools.pubnotice.detail.PublicNoticeDetailActivity;
import cn.ralvitor.ecalendar.tools.pubnotice.main.PublicNoticeMainActivity;
import cn.psea.sdk.PeacockManager;

import com.igexin.sdk.PushManager;

public class PushIntentHelper {

    public static String EXTRA_MESSAGE_ID = "messageid";
    public static String EXTRA_TASK_ID = "taskid";
    public static String EXTRA_FIRST_JUMP_TYPE = "firstJumpType";
    public static String EXTRA_BACK_JUMP_TYPE = "backJumpType";
    public static String EXTRA_WEB_URL = "web_url";
    public static String EXTRA_WEB_TITLE = "web_title";
    public static String EXTRA_TARGET_ID = "t_id";
    public static String EXTRA_IS_FROM_PUSH = "isIntentFromPush";

    /**
     * Builds the activity intent for a push tap. When needJump is set or the type is 6, the target
     * comes from backtype. Returns null for a special web URL; otherwise it returns the intent and
     * starts it only when needStart is set.
     */
    public static Intent buildPushIntent(Context context, int type, int backtype, String title, String webUrl, String targetId, boolean needJump, String messageid, boolean needStart) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_IS_FROM_PUSH, true);
        if (needJump || type == 6) {
            setJumpTarget(context, intent, backtype,targetId);
        } else {
          
            intent.putExtra(EXTRA_BACK_JUMP_TYPE, backtype);

            if (1 == type) {// 网页
                if (!TextUtils.isEmpty(webUrl)) {
                    if (AppUtils.isSpecialUrl(context, webUrl)) {
                        return null;
                    }
                    intent.setClass(context, WebViewActivity.class);
                    intent.putExtra("webTitle", title);
                    intent.putExtra("webUrl", webUrl);
                    intent.putExtra("fromLoadingView", true);
                    try {
                        // A non-numeric message id leaves "ad_item_id" out instead of failing the
                        // jump.
                        intent.putExtra("ad_item_id", Integer.parseInt(messageid));
                    } catch (Exception e) {
                    }
                } else {
                    intent.setClass(context, MainActivity.class);
                }
            } else if (3 == type) {// 生活信息详情
                if (!TextUtils.isEmpty(targetId)) {
                    intent.setClass(context, LifeDetailsActivity.class);
                    intent.putExtra("tid", targetId);
                    try {
                        intent.putExtra("ad_item_id", Integer.parseInt(messageid));
                    } catch (Exception e) {
                    }
                } else {
                    intent.setClass(context, MainActivity.class);
                }
            } else if (-1 == type) {
                setJumpTarget(context, intent, backtype,targetId);
            } else if (11 == type) {// 公示公告
                intent.setClass(context, PublicNoticeDetailActivity.class);
                // A non-numeric target id falls back to the notice list. "fromLoadingView" is
                // already set by then, so it stays on the fallback intent.
                try {
                    intent.putExtra("fromLoadingView", true);
                    intent.putExtra("id", Long.parseLong(targetId));
                } catch (Exception e) {
                    intent.setClass(context, PublicNoticeMainActivity.class);
                }

            } else {
                intent.setClass(context, MainActivity.class);
            }
        }

        if (needStart) {
            context.startActivity(intent);
        }
        return intent;
    }

    /**
     * Sets the destination for open_type. Returns true only for main-screen targets (1, 4 and
     * unknown types). Returns false for dedicated screens.
     */
    public static boolean setJumpTarget(Context context, Intent intent, int open_type,String targetId) {
        boolean flag = true;
        switch (open_type) {
            case 1://首页
                intent.setClass(context, MainActivity.class);
                break;
            case 2:
                intent.setClass(context, LifeListActivity.class);
                flag = false;
                break;
            case 3://签到
                intent.setClass(context, CreditActivity.class);
                flag = false;
                break;
            case 4:
                intent.putExtra("currentTabPosition",2);
                intent.setClass(context, MainActivity.class);
                break;
            case 5://标签筛选
                intent.setClass(context, TagsManageActivity.class);
                flag = false;
                break;
            case 6://个人中心
                if(AccountChecker.isLoggedIn(context)){
                    intent.setClass(context, UserInfoCenterActivity.class);
                }else{
                    intent.setClass(context, RegistAndLoginActivity.class);
                }
                flag = false;
                break;
            case 7:
                intent.setClass(context, LifeMessageActivity.class);
                flag = false;
                break;
            case 8://设置
                SettingsActivity.setAccountIntentClass(context, intent);
                flag = false;
                break;
            default:
                intent.setClass(context, MainActivity.class);
                break;
        }
        return flag;
    }

    /**
     * Handles a tap on a posted push. It sends feedback when a message id exists, jumps to the
     * target and logs the launch. It returns the built intent only when needStart is false.
     */
    public static Intent launchPushTarget(Context context, Intent intent, boolean needStart) {
        Intent shopIntent = null;
        if (intent != null) {
            Bundle msg = intent.getExtras();
            if (msg != null) {

                String messageid = getStringExtraOr(msg, PushIntentHelper.EXTRA_MESSAGE_ID, "");
                String taskid = getStringExtraOr(msg, PushIntentHelper.EXTRA_TASK_ID, "");
                MLog.d("push消息点击 msg_id :" + messageid + "---task_id :" + taskid);
                if (!TextUtils.isEmpty(messageid)) {// 消息反馈
                    PushManager.getInstance().sendFeedbackMessage(ApplicationManager.appContext, taskid, messageid, 90004);
                }

                // Missing jump types default to -1. A first type of -1 routes by the back type.
                int firstJumpType = msg.getInt(EXTRA_FIRST_JUMP_TYPE, -1);// 跳转类型
                int backJumpType = msg.getInt(EXTRA_BACK_JUMP_TYPE, -1);// 跳转类型

                String webUrl = getStringExtraOr(msg, EXTRA_WEB_URL, "");
                String webTitle = getStringExtraOr(msg, EXTRA_WEB_TITLE, "");
                String targetId = getStringExtraOr(msg, EXTRA_TARGET_ID, "");
                messageid = getStringExtraOr(msg, EXTRA_MESSAGE_ID, "");

                buildPushIntent(context, firstJumpType, backJumpType, webTitle, webUrl, targetId, false, messageid, needStart);

                //启动统计
                UmengStats.launchStart(ApplicationManager.appContext, "notification", "post");

                PeacockManager.getInstance(ApplicationManager.appContext,
                        AppConstants.exitPageDir).onEvent(ApplicationManager.appContext, "app-start",
                        UmengStats.buildStartParams("push_post"));
                if (!needStart) {
                    shopIntent = buildPushIntent(context, firstJumpType, backJumpType, webTitle, webUrl, targetId, false, messageid, needStart);
                }
            }
        }
        return shopIntent;
    }

    public static void handlePushClick(Context context, Intent intent){

        if (intent != null) {
            Bundle msg = intent.getExtras();
            if (msg != null) {
                int backType = msg.getInt(EXTRA_BACK_JUMP_TYPE, -1);
                Intent shopIntent = new Intent();
                boolean canJump = setJumpTarget(context, shopIntent, backType, "");
                if(!canJump){
                    shopIntent.putExtra(EXTRA_IS_FROM_PUSH, true);
                }
                context.startActivity(shopIntent);
            }
        }

    }

    /**
     * Only a missing key gets the default. An empty string is returned as is.
     */
    public static String getStringExtraOr(Bundle msg, String name, String defValue) {
        String value = msg.getString(name);
        if (value == null) {
            value = defValue;
        }
        return value;
    }

}
