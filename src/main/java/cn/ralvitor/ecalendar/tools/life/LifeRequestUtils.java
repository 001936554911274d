package cn.ralvitor.ecalendar.tools.life;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import cn.ralvitor.ecalendar.common.ApiUrls;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.common.Base64Util;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.NetworkUtils;
import cn.ralvitor.ecalendar.sync.SyncSettings;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Wraps the signed comment, praise and report requests and splits post text into display pieces
 * for links and hashtags. Every request method returns the raw response body, or "" when any step
 * throws.
 */
public class LifeRequestUtils {
    private static LifeRequestUtils instance = null;

    /**
     * Lazily creates one shared instance on first call.
     */
    public static LifeRequestUtils getInstance() {
        if (instance == null) {
            instance = new LifeRequestUtils();
        }
        return instance;
    }

    /**
     * Forwards to the full request with imgs, lat, lon, address and cityKey all sent as empty
     * strings.
     */
    public String sendComment(Context context, String text, String postId, String commentId) {
        return sendCommentWithLocation(context, text, postId, commentId, "", "", "", "", "");
    }

    /**
     * Sends a comment or reply. Hashtable rejects null keys and values, so a null argument or a
     * null account field throws inside the try and the method returns "".
     */
    public String sendCommentWithLocation(Context context, String text, String postId, String commentId, String imgs, String lat, String lon, String address, String cityKey) {
        String result = "";
        SyncSettings syn = SyncSettings.getInstance(context);
        AppSettings setting = AppSettings.getInstance(context);
        try {
            // auth_token is the Base64 of a JSON object holding acctk, up and device, not the raw
            // account fields.
            JSONObject obj_len2 = new JSONObject();
            obj_len2.put("acctk", syn.getSynPassword());
            obj_len2.put("up", "ANDROID");
            obj_len2.put("device", syn.getSynDeviceUuid());
            String jSonStr_len2 = obj_len2.toString();
            String authToken = Base64Util.encode(jSonStr_len2.getBytes());
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String versionCode = "" + packageInfo.versionCode;
            // devId is the MD5 of device id, subscriber id and MAC address joined with no
            // separator.
            String devId = AppUtils.getMD5((setting.getDeviceId2() + setting.getSubscriberId2() + setting.getMacAddress2()).getBytes());

            Hashtable<String, String> param = new Hashtable<>();
            param.put("app_key", "YOUR_APP_KEY");
            param.put("app_ts", "" + System.currentTimeMillis());
            param.put("devid", devId);
            param.put("local_svc_version", versionCode);
            param.put("auth_token", authToken);
            param.put("uid", syn.getSynAccount());
            param.put("post_id", postId);
            param.put("comment_id", commentId);
            param.put("content", text);
            param.put("imgs", imgs);
            param.put("lat", lat);
            param.put("lon", lon);
            param.put("cityKey", cityKey);
            param.put("address", address);
            param.put("is_anonymous", "0");
            param.put("locale", "zh_CN");
            // Common params must be added before signing so that they are covered by app_sign.
            NetworkUtils.addCommonParams(ApplicationManager.appContext, param);
            // The signature covers every param present at this point. Anything put after this
            // line, app_sign included, is sent unsigned.
            String sign = AppUtils.getSign(param);
            param.put("app_sign", sign);
            result = NetworkUtils.getInstance().sendRequest(ApiUrls.commentsReplyUrl, param);
            AppUtils.log("testuser--->result:" + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Praise and un-praise send the same signed params. isPraise only picks the URL.
     */
    public String requestPostPraise(Context context, String postId, boolean isPraise) {
        String result = "";
        SyncSettings syn = SyncSettings.getInstance(context);
        AppSettings setting = AppSettings.getInstance(context);
        try {
            JSONObject obj_len2 = new JSONObject();
            obj_len2.put("acctk", syn.getSynPassword());
            obj_len2.put("up", "ANDROID");
            obj_len2.put("device", syn.getSynDeviceUuid());
            String jSonStr_len2 = obj_len2.toString();
            String authToken = Base64Util.encode(jSonStr_len2.getBytes());
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String versionCode = "" + packageInfo.versionCode;
            String devId = AppUtils.getMD5((setting.getDeviceId2() + setting.getSubscriberId2() + setting.getMacAddress2()).getBytes());
            Hashtable<String, String> param = new Hashtable<>();
            param.put("app_key", "YOUR_APP_KEY");
            param.put("app_ts", "" + System.currentTimeMillis());
            param.put("devid", devId);
            param.put("local_svc_version", versionCode);
            param.put("auth_token", authToken);
            param.put("uid", syn.getSynAccount());
            param.put("post_id", postId);
            param.put("locale", "zh_CN");
            NetworkUtils.addCommonParams(ApplicationManager.appContext, param);
            String sign = AppUtils.getSign(param);
            param.put("app_sign", sign);
            if (isPraise) {
                result = NetworkUtils.getInstance().sendRequest(ApiUrls.postPraiseUrl, param);
            } else {
                result = NetworkUtils.getInstance().sendRequest(ApiUrls.postPraiseCancelUrl, param);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Unlike the praise calls, no local_svc_version is sent, so the package lookup is skipped.
     * reason goes out as its decimal string.
     */
    public String reportPost(Context context, String postId, int reason) {
        String result = "";
        SyncSettings syn = SyncSettings.getInstance(context);
        AppSettings setting = AppSettings.getInstance(context);
        try {
            JSONObject obj_len2 = new JSONObject();
            obj_len2.put("acctk", syn.getSynPassword());
            obj_len2.put("up", "ANDROID");
            obj_len2.put("device", syn.getSynDeviceUuid());
            String jSonStr_len2 = obj_len2.toString();
            String authToken = Base64Util.encode(jSonStr_len2.getBytes());
            String devId = AppUtils.getMD5((setting.getDeviceId2() + setting.getSubscriberId2() + setting.getMacAddress2()).getBytes());
            Hashtable<String, String> param = new Hashtable<>();
            param.put("app_key", "YOUR_APP_KEY");
            param.put("app_ts", "" + System.currentTimeMillis());
            param.put("devid", devId);
            param.put("uid", syn.getSynAccount());
            param.put("auth_token", authToken);
            param.put("post_id", postId);
            param.put("report_reason", "" + reason);
            param.put("locale", "zh_CN");
            NetworkUtils.addCommonParams(ApplicationManager.appContext, param);
            String sign = AppUtils.getSign(param);
            param.put("app_sign", sign);
            result = NetworkUtils.getInstance().sendRequest(ApiUrls.reportPostUrl, param);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Sends the signed post_id to ApiUrls.postDeleteUrl.
     */
    public String requestPostDelete(Context context, String postId, boolean isPraise) {
        String result = "";
        SyncSettings syn = SyncSettings.getInstance(context);
        AppSettings setting = AppSettings.getInstance(context);
        try {
            JSONObject obj_len2 = new JSONObject();
            obj_len2.put("acctk", syn.getSynPassword());
            obj_len2.put("up", "ANDROID");
            obj_len2.put("device", syn.getSynDeviceUuid());
            String jSonStr_len2 = obj_len2.toString();
            String authToken = Base64Util.encode(jSonStr_len2.getBytes());
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String versionCode = "" + packageInfo.versionCode;
            String devId = AppUtils.getMD5((setting.getDeviceId2() + setting.getSubscriberId2() + setting.getMacAddress2()).getBytes());
            Hashtable<String, String> param = new Hashtable<>();
            param.put("app_key", "YOUR_APP_KEY");
            param.put("app_ts", "" + System.currentTimeMillis());
            param.put("devid", devId);
            param.put("auth_token", authToken);
            param.put("uid", syn.getSynAccount());
            param.put("post_id", postId);
            param.put("locale", "zh_CN");
            param.put("local_svc_version", versionCode);
            NetworkUtils.addCommonParams(ApplicationManager.appContext, param);
            String sign = AppUtils.getSign(param);
            param.put("app_sign", sign);
            result = NetworkUtils.getInstance().sendRequest(ApiUrls.postDeleteUrl, param);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The id is sent under "comments_id", not "post_id", and isPraise picks the praise or cancel
     * URL.
     */
    public String requestCommentPraise(Context context, String postId, boolean isPraise) {
        String result = "";
        SyncSettings syn = SyncSettings.getInstance(context);
        AppSettings setting = AppSettings.getInstance(context);
        try {
            JSONObject obj_len2 = new JSONObject();
            obj_len2.put("acctk", syn.getSynPassword());
            obj_len2.put("up", "ANDROID");
            obj_len2.put("device", syn.getSynDeviceUuid());
            String jSonStr_len2 = obj_len2.toString();
            String authToken = Base64Util.encode(jSonStr_len2.getBytes());
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String versionCode = "" + packageInfo.versionCode;
            String devId = AppUtils.getMD5((setting.getDeviceId2() + setting.getSubscriberId2() + setting.getMacAddress2()).getBytes());
            Hashtable<String, String> param = new Hashtable<>();
            param.put("app_key", "YOUR_APP_KEY");
            param.put("app_ts", "" + System.currentTimeMillis());
            param.put("devid", devId);
            param.put("local_svc_version", versionCode);
            param.put("auth_token", authToken);
            param.put("uid", syn.getSynAccount());
            param.put("comments_id", postId);
            param.put("locale", "zh_CN");
            NetworkUtils.addCommonParams(ApplicationManager.appContext, param);
            String sign = AppUtils.getSign(param);
            param.put("app_sign", sign);
            if (isPraise) {
                result = NetworkUtils.getInstance().sendRequest(ApiUrls.commentsPraiseUrl, param);
            } else {
                result = NetworkUtils.getInstance().sendRequest(ApiUrls.commentsPraiseCancelUrl, param);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same shape as reportPost, but the id goes under "comments_id" and the request goes to
     * reportCommentsUrl.
     */
    public String reportComment(Context context, String postId, int reason) {
        String result = "";
        SyncSettings syn = SyncSettings.getInstance(context);
        AppSettings setting = AppSettings.getInstance(context);
        try {
            JSONObject obj_len2 = new JSONObject();
            obj_len2.put("acctk", syn.getSynPassword());
            obj_len2.put("up", "ANDROID");
            obj_len2.put("device", syn.getSynDeviceUuid());
            String jSonStr_len2 = obj_len2.toString();
            String authToken = Base64Util.encode(jSonStr_len2.getBytes());
            String devId = AppUtils.getMD5((setting.getDeviceId2() + setting.getSubscriberId2() + setting.getMacAddress2()).getBytes());
            Hashtable<String, String> param = new Hashtable<>();
            param.put("app_key", "YOUR_APP_KEY");
            param.put("app_ts", "" + System.currentTimeMillis());
            param.put("devid", devId);
            param.put("uid", syn.getSynAccount());
            param.put("auth_token", authToken);
            param.put("comments_id", postId);
            param.put("report_reason", "" + reason);
            param.put("locale", "zh_CN");
            NetworkUtils.addCommonParams(ApplicationManager.appContext, param);
            String sign = AppUtils.getSign(param);
            param.put("app_sign", sign);
            result = NetworkUtils.getInstance().sendRequest(ApiUrls.reportCommentsUrl, param);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Sends the signed comments_id to ApiUrls.commentsDeleteUrl.
     */
    public String requestCommentDelete(Context context, String commentId) {
        String result = "";
        // Settings are read through the application context rather than the caller's context.
        SyncSettings syn = SyncSettings.getInstance(context.getApplicationContext());
        AppSettings setting = AppSettings.getInstance(context.getApplicationContext());
        String devId = AppUtils.getMD5((setting.getDeviceId2() + setting.getSubscriberId2() + setting.getMacAddress2()).getBytes());
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("acctk", syn.getSynPassword());
            jsonObj.put("up", "ANDROID");
            jsonObj.put("device", syn.getSynDeviceUuid());
            String encodeStr = Base64Util.encode(jsonObj.toString().getBytes());

            Hashtable<String, String> params = new Hashtable<>();
            params.put("app_key", "YOUR_APP_KEY");
            params.put("app_ts", "" + System.currentTimeMillis());
            params.put("devid", devId);
            params.put("auth_token", encodeStr);
            params.put("uid", syn.getSynAccount());
            params.put("locale", "zh_CN");
            params.put("local_svc_version", pi.versionCode + "");
            params.put("comments_id", commentId);
            NetworkUtils.addCommonParams(ApplicationManager.appContext, params);
            String sign = AppUtils.getSign(params);
            params.put("app_sign", sign);
            result = NetworkUtils.getInstance().sendRequest(ApiUrls.commentsDeleteUrl, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /** 删除帖子，同 requestPostDelete */
    public String deletePost(Context context, String postId, boolean isPraise) {
        return requestPostDelete(context, postId, isPraise);
    }

    /** 点赞或取消点赞帖子，同 requestPostPraise */
    public String praisePost(Context context, String postId, boolean isPraise) {
        return requestPostPraise(context, postId, isPraise);
    }

    /** 点赞或取消点赞评论，同 requestCommentPraise */
    public String praiseComment(Context context, String commentId, boolean isPraise) {
        return requestCommentPraise(context, commentId, isPraise);
    }

    /** 删除评论，同 requestCommentDelete */
    public String deleteComment(Context context, String commentId) {
        return requestCommentDelete(context, commentId);
    }

    public ArrayList<CharSequence> linkifyUrls(final Context context, String content, String imgUrls) {
        ArrayList<CharSequence> results = new ArrayList<>();
        // Each match must start with http, ftp or https followed by "://" and at least one dotted
        // host part.
        Pattern p = Pattern.compile("(http|ftp|https):\\/\\/[\\w\\-_]+(\\.[\\w\\-_]+)+([\\w\\-\\.,@?^=%&amp;:/~\\+#]*[\\w\\-\\@?^=%&amp;/~\\+#])?");
        Matcher m = p.matcher(content);
        int index = 0;
        while (m.find()) {
            String url = m.group();

            SpannableString link = new SpannableString("网页链接" + String.valueOf((char) 0xe9cb));// 0xe9cb：链接后缀字符

            // The span covers the whole label. EXCLUSIVE_EXCLUSIVE keeps text inserted at either
            // edge outside the span.
            link.setSpan(new LinkSpan(context, url), 0, link.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // When two URLs are adjacent, this adds an empty string piece.
            results.add(content.substring(index, m.start()));
            results.add(" ");
            results.add(link);
            index = m.end();
        }
        // 添加文本的尾部的内容
        int textLength = content.length();
        // Text after the last URL, or all of content when nothing matched.
        if (index < textLength) {
            results.add(content.substring(index, textLength));
        }

        // A non-empty imgUrls always adds one extra link at the end, whether or not content had
        // URLs.
        if (!TextUtils.isEmpty(imgUrls)) {
            SpannableString link = new SpannableString("网页链接" + String.valueOf((char) 0xe9cb));// 0xe9cb：链接后缀字符
            link.setSpan(new LinkSpan(context, imgUrls), 0, link.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            results.add(" ");
            results.add(link);

        }
        return results;
    }

    /**
     * Same as buildLinkedText with an empty scheme, so the trailing link appears only when imgUrls
     * is non-empty.
     */
    public ArrayList<CharSequence> linkifyUrlsWithTitle(final Context context, String content, String imgUrls, String title) {
        return buildLinkedText(context, content, imgUrls, "", title);
    }

    /**
     * Like linkifyUrls, but every link shows title instead of a fixed label. The trailing link is
     * added when either urls or scheme is non-empty, and its span gets both.
     */
    public ArrayList<CharSequence> buildLinkedText(final Context context, String content, String urls, String scheme, String title) {
        ArrayList<CharSequence> results = new ArrayList<>();
        Pattern p = Pattern.compile("(http|ftp|https):\\/\\/[\\w\\-_]+(\\.[\\w\\-_]+)+([\\w\\-\\.,@?^=%&amp;:/~\\+#]*[\\w\\-\\@?^=%&amp;/~\\+#])?");
        Matcher m = p.matcher(content);
        int index = 0;
        while (m.find()) {
            String url = m.group();

            // String concatenation turns a null title into the text "null".
            SpannableString link = new SpannableString(title + String.valueOf((char) 0xe9cb));// 0xe9cb：链接后缀字符

            link.setSpan(new LinkSpan(context, url), 0, link.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            results.add(content.substring(index, m.start()));
            results.add(" ");
            results.add(link);
            index = m.end();
        }
        // 添加文本的尾部的内容
        int textLength = content.length();
        if (index < textLength) {
            results.add(content.substring(index, textLength));
        }

        if (!TextUtils.isEmpty(urls) || !TextUtils.isEmpty(scheme)) {
            SpannableString link = new SpannableString(title + String.valueOf((char) 0xe9cb));// 0xe9cb：链接后缀字符
            link.setSpan(new LinkSpan(context, urls, scheme), 0, link.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            results.add(" ");
            results.add(link);

        }
        return results;
    }

    /**
     * Splits content into plain pieces and hashtag spans. clickable picks HashtagSpan over a plain
     * theme-coloured span. When content has no tag, the comma-separated tags in noTopicTagMsg are
     * put in front instead.
     */
    public static ArrayList<CharSequence> buildHashtagSpans(final Context context, String content, Map<String, String> jsonData, String noTopicTagMsg, String subCateId, boolean clickable) {
        ArrayList<CharSequence> results = new ArrayList<>();
        // The non-greedy match pairs '#' marks left to right. "#a#b#" yields only "#a#" as a tag
        // and leaves "b#" as plain text. '.' does not cross a line break, so a tag never spans
        // lines.
        Pattern p = Pattern.compile("#.*?#");
        Matcher m = p.matcher(content);
        int index = 0;
        boolean istopicTag = false;

        while (m.find()) {
            String topic = m.group();

            if (!TextUtils.isEmpty(topic)) {
                istopicTag = true;
                try {
                    SpannableString link = new SpannableString(topic);
                    if (clickable) {
                        link.setSpan(new HashtagSpan(context, topic, jsonData, subCateId), 0, link.toString().length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        link.setSpan(new ForegroundColorSpan(AppConstants.themeColorPrimary), 0, link.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    // When a tag is at the start or right after another tag, this adds an empty
                    // string piece.
                    results.add(content.substring(index, m.start()));
                    results.add(link);
                    index = m.end();
                    // A tag that ends the content is followed by a single " " piece.
                    if (index == content.length()) {
                        results.add(" ");
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // 添加文本的尾部的内容
        int textLength = content.length();
        if (index < textLength) {
            results.add(content.substring(index, textLength));
        }

        // The fallback applies only when no tag was matched at all.
        if (!istopicTag && !TextUtils.isEmpty(noTopicTagMsg)) {
            String[] topicTags = noTopicTagMsg.split(",");
            for (int i = 0; i < topicTags.length; i++) {
                SpannableString link = new SpannableString("#" + topicTags[i] + "#");

                if (clickable) {
                    link.setSpan(new HashtagSpan(context, "#" + topicTags[i] + "#", jsonData, subCateId), 0,
                            link.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    link.setSpan(new ForegroundColorSpan(AppConstants.themeColorPrimary), 0, link.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // Each fallback tag is inserted at position 0, so they end up in reverse order.
                // "a,b" gives [#b#, #a#, ...content pieces]. An empty entry, as in "a,,b", yields
                // the tag "##".
                results.add(0, link);
            }
        }
        return results;
    }

    /**
     * Hashtags are resolved first, with no jsonData and no fallback tags. Only the remaining plain
     * pieces are scanned for URLs.
     */
    public static ArrayList<CharSequence> buildSpannableText(String text, String url, boolean isClickable) {
        ArrayList<CharSequence> results = new ArrayList<>();
        ArrayList<CharSequence> listResoult = buildHashtagSpans(ApplicationManager.appContext, text, null, "", "", isClickable);
        if (listResoult != null && listResoult.size() > 0) {
            for (CharSequence soure : listResoult) {
                // Tag pieces are SpannableString. Plain text and " " pieces are not, so only those
                // pass through linkifyUrls.
                if (soure instanceof SpannableString) {
                    results.add(soure);
                } else {
                    String source = soure.toString();
                    results.addAll(LifeRequestUtils.getInstance().linkifyUrls(ApplicationManager.appContext, source, ""));
                }
            }
            results.addAll(LifeRequestUtils.getInstance().linkifyUrls(ApplicationManager.appContext, "", url));
        } else {
            results.addAll(LifeRequestUtils.getInstance().linkifyUrls(ApplicationManager.appContext, text, url));
        }
        return results;
    }
}
