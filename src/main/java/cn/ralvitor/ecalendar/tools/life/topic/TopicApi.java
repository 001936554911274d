package cn.ralvitor.ecalendar.tools.life.topic;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.common.ApiUrls;
import cn.ralvitor.ecalendar.common.Base64Util;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.CacheManager;
import cn.ralvitor.ecalendar.manager.NetworkUtils;
import cn.ralvitor.ecalendar.remind.LoadCallback;
import cn.ralvitor.ecalendar.sync.SyncSettings;
import cn.ralvitor.ecalendar.tools.life.topic.bean.TopicDetailPage;
import cn.ralvitor.ecalendar.tools.life.topic.bean.TopicDetailResult;
import cn.ralvitor.ecalendar.tools.life.topic.bean.TopicListResult;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each call sends a blocking request and passes the parsed result to the callback. If parsing
 * gives null, onEmpty is called instead.
 */
public class TopicApi {
    private Context context;
    private SyncSettings settings;

    public TopicApi(Context context) {
        this.context = context;
        settings = SyncSettings.getInstance(context);
    }

    public void loadTopicList(LoadCallback callback, int page, boolean forceUpdate) {
        boolean isReqNet = true;
        // Only the first page is cached, and forceUpdate skips the cache read.
        if (page == 1 && !forceUpdate) {
            Cursor cursor = CacheManager.getInstance(context).getCache(TopicListController.topicListType);
            String resultString = null;
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // Column 2 holds the saved response and column 3 holds its save time in
                    // milliseconds.
                    resultString = cursor.getString(2);
                    long saveTime = cursor.getLong(3);
                    long curTime = System.currentTimeMillis();
                    long diff = curTime - saveTime;
                    // a cached first page younger than ten minutes saves the request
                    if (!TextUtils.isEmpty(resultString) && diff < 1000 * 60 * 10) {
                        isReqNet = false;
                    }
                    // Cached data is delivered even when it is stale. In that case the callback
                    // fires again with the network result.
                    if (callback != null && !TextUtils.isEmpty(resultString)) {
                        TopicListResult topicListResult = TopicListResult.parse(resultString);

                        if (topicListResult != null) {
                            callback.onResult(topicListResult);
                        } else {
                            callback.onEmpty();
                        }
                    }
                }
                // Closed whether or not a row was found.
                cursor.close();
            }
        }
        if (isReqNet) {
            if (settings == null) {
                settings = SyncSettings.getInstance(context);
            }
            // Hashtable throws NullPointerException on a null value, so every value put here must
            // be non-null.
            Hashtable<String, String> hashtable = new Hashtable();
            hashtable.put("app_key", "YOUR_APP_KEY");
            hashtable.put("app_ts", String.valueOf(System.currentTimeMillis()));
            JSONObject jsObj = new JSONObject();
            String accountToken = this.settings.getSynPassword();
            hashtable.put("acctk", accountToken);
            hashtable.put("up", "ANDROID");
            hashtable.put("device", this.settings.getSynDeviceUuid());
            // auth_token here is the Base64 form of an empty JSON object.
            hashtable.put("auth_token", Base64Util.encode(jsObj.toString().getBytes()));
            hashtable.put("uid", this.settings.getSynAccount());
            NetworkUtils.addCommonParams(context, hashtable);
            hashtable.put("page", "" + page);
            // The sign is computed over everything already in the table, so it must be added last,
            // after the common params and page.
            hashtable.put("app_sign", AppUtils.getAppSign(hashtable));
            String resultStr = NetworkUtils.getInstance().request(ApiUrls.topicListUrl, hashtable);
            if (callback != null) {
                TopicListResult result = TopicListResult.parse(resultStr);
                if (result != null) {
                    // Only a successful first page (code 1000) replaces the cache.
                    if (result.status == 1000 && page == 1) {
                        CacheManager.getInstance(context).saveCache(TopicListController.topicListType, resultStr,
                                System.currentTimeMillis());
                    }
                    callback.onResult(result);
                } else {
                    callback.onEmpty();
                }
            }
        }
    }

    public void loadTopicDetail(LoadCallback callback, String topicId, String topicName) {
        if (settings == null) {
            settings = SyncSettings.getInstance(context);
        }

        Hashtable<String, String> hashtable = new Hashtable();
        hashtable.put("app_key", "YOUR_APP_KEY");
        hashtable.put("app_ts", String.valueOf(System.currentTimeMillis()));
        JSONObject jsObj = new JSONObject();
        String accountToken = this.settings.getSynPassword();
        hashtable.put("acctk", accountToken);
        hashtable.put("up", "ANDROID");
        hashtable.put("device", this.settings.getSynDeviceUuid());
        hashtable.put("auth_token", Base64Util.encode(jsObj.toString().getBytes()));
        hashtable.put("uid", this.settings.getSynAccount());
        // topicId and topicName must be non-null or the Hashtable put throws.
        hashtable.put("topic_id", topicId);
        hashtable.put("topic_name", topicName);

        NetworkUtils.addCommonParams(context, hashtable);
        hashtable.put("app_sign", AppUtils.getAppSign(hashtable));
        String resultStr = NetworkUtils.getInstance().request(ApiUrls.topicDetailUrl, hashtable);

        if (callback != null) {
            TopicDetailResult result = TopicDetailResult.parse(resultStr);
            if (result != null) {
                callback.onResult(result);
            } else {
                callback.onEmpty();
            }
        }
    }

    public void voteTopic(LoadCallback callback, String id, String vote_id) {
        if (settings == null) {
            settings = SyncSettings.getInstance(context);
        }

        Hashtable<String, String> hashtable = new Hashtable();
        hashtable.put("app_key", "YOUR_APP_KEY");
        hashtable.put("app_ts", String.valueOf(System.currentTimeMillis()));
        JSONObject jsObj = new JSONObject();
        String accountToken = this.settings.getSynPassword();
        hashtable.put("acctk", accountToken);
        hashtable.put("up", "ANDROID");
        hashtable.put("device", this.settings.getSynDeviceUuid());
        hashtable.put("auth_token", Base64Util.encode(jsObj.toString().getBytes()));
        hashtable.put("uid", this.settings.getSynAccount());
        // id and vote_id must be non-null or the Hashtable put throws.
        hashtable.put("topic_id", id);
        hashtable.put("vote_id", vote_id);

        NetworkUtils.addCommonParams(context, hashtable);
        hashtable.put("app_sign", AppUtils.getAppSign(hashtable));
        String resultStr = NetworkUtils.getInstance().request(ApiUrls.topicVoteUrl, hashtable);

        if (callback != null) {
            // The vote response is parsed as a TopicDetailResult.
            TopicDetailResult result = TopicDetailResult.parse(resultStr);
            if (result != null) {
                callback.onResult(result);
            } else {
                callback.onEmpty();
            }
        }
    }

    public void loadTopicReplies(LoadCallback callback, String id, String name, int page) {
        if (settings == null) {
            settings = SyncSettings.getInstance(context);
        }
        String userToken = "";
        JSONObject jsObj = new JSONObject();
        try {
            jsObj.put("acctk", this.settings.getSynPassword());
            jsObj.put("up", "ANDROID");
            jsObj.put("device", this.settings.getSynDeviceUuid());
            // Unlike the other calls, this auth_token carries acctk, up and device. If the JSON
            // build fails, the token stays an empty string.
            userToken = Base64Util.encode(jsObj.toString().getBytes());
        } catch (JSONException e3) {
            e3.printStackTrace();
        }

        Hashtable<String, String> hashtable = new Hashtable();
        hashtable.put("app_key", "YOUR_APP_KEY");
        hashtable.put("app_ts", String.valueOf(System.currentTimeMillis()));
        String accountToken = this.settings.getSynPassword();
        hashtable.put("acctk", accountToken);
        hashtable.put("up", "ANDROID");
        hashtable.put("device", this.settings.getSynDeviceUuid());
        hashtable.put("auth_token", userToken);
        hashtable.put("uid", this.settings.getSynAccount());
        hashtable.put("topic_id", id);
        hashtable.put("topic_name", name);
        hashtable.put("page", String.valueOf(page));

        NetworkUtils.addCommonParams(context, hashtable);
        // Added last so the sign covers the page and common params.
        hashtable.put("app_sign", AppUtils.getAppSign(hashtable));
        String resultStr = NetworkUtils.getInstance().request(ApiUrls.topicPostUrl, hashtable);
        if (callback != null) {
            TopicDetailPage result = TopicDetailPage.parse(resultStr);
            if (result != null) {
                callback.onResult(result);
            } else {
                callback.onEmpty();
            }
        }
    }
}
