package cn.ralvitor.ecalendar.api;

import android.content.Context;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.bean.ActivityExtra;
import cn.ralvitor.ecalendar.bean.ActivityGroup;
import cn.ralvitor.ecalendar.bean.ActivityItem;
import cn.ralvitor.ecalendar.bean.ActivityTag;
import cn.ralvitor.ecalendar.common.ApiUrls;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.NetworkUtils;
import cn.ralvitor.ecalendar.sync.SyncSettings;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能描述：请求同步接口
 */
public class SyncApi {
    /**
     * Random key from AppSettings. It is removed from every uuid the server sends back.
     */
    private String userId = "";
    private Context context;

    public SyncApi(Context ctx) {
        context = ctx;
        userId = AppSettings.getInstance(ctx).getRandomKey();
    }

    /**
     * Changes the caller's table: app_key and the common params are added. The sync account is
     * appended to the URL.
     */
    public ActivityGroup syncData(Hashtable<String, String> hash) throws Exception  {
        NetworkUtils net = NetworkUtils.getInstance();
        hash.put("app_key", "YOUR_APP_KEY");
        NetworkUtils.addCommonParams(ApplicationManager.appContext, hash);
        SyncSettings synSetting = SyncSettings.getInstance(context);
        String jsonString = net.doPost(ApiUrls.authSyncUrl + synSetting.getSynAccount(), hash);
        return parseSyncResponse(jsonString);
    }
    /**
     * Throws on an empty body, and JSON errors propagate. Without a status field, code keeps
     * whatever ActivityGroup starts it with.
     */
    private ActivityGroup parseSyncResponse(String jsonStr) throws Exception {
        AppUtils.logInfo("同步数据:"+jsonStr);
        ActivityGroup ag = new ActivityGroup();
        if (TextUtils.isEmpty(jsonStr))
            throw new Exception();
        JSONObject jsonObj = new JSONObject(jsonStr);
        if(jsonObj.has("status"))
            ag.code = jsonObj.getString("status");
        // Only status "1000" reads data. Any other code returns a group holding just that code.
        if(ag.code.equals("1000")){
            JSONObject jsonData = jsonObj.getJSONObject("data");
            if (jsonData.has("cats")) {
                JSONObject jsonCats = jsonData.getJSONObject("cats");
                if (jsonCats.has("full")) {
                    JSONArray jsonCatsFull = jsonCats.getJSONArray("full");
                    int length = jsonCatsFull.length();
                    // extras is replaced only when cats.full exists. Each category must have
                    // catimage, catid and catname, or getString throws.
                    ag.extras = new ArrayList<ActivityExtra>();
                    for (int i = 0; i < length; i++) {
                        JSONObject jsonCat = jsonCatsFull.getJSONObject(i);
                        ActivityExtra ae = new ActivityExtra();
                        ae.image = jsonCat.getString("catimage");
                        ae.sid = jsonCat.getString("catid");
                        ae.labelName = jsonCat.getString("catname");
                        if(jsonCat.has("uuid")){
                            // replace drops every occurrence of the key. Key "abc" and uuid
                            // "abcX1" give "X1".
                            ae.localId = jsonCat.getString("uuid").replace(userId, "");
                        }
                        ag.extras.add(ae);
                    }
                }
            }
            if (jsonData.has("sync")) {
                JSONObject jsonSync = jsonData.getJSONObject("sync");
                // A missing or negative left becomes 0.
                ag.total = jsonSync.has("left") ? jsonSync.getInt("left") : 0;
                if (ag.total < 0) {
                    ag.total = 0;
                }
                if (jsonSync.has("synced")) {
                    JSONArray jsonArraySynced = jsonSync.getJSONArray("synced");
                    int length = jsonArraySynced.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject jsonSynced = jsonArraySynced.getJSONObject(i);
                        ActivityItem ai = new ActivityItem();
                        ai.entryId = jsonSynced.getString("id");
                        // tx arrives as a string holding a long. Non-numeric text throws
                        // NumberFormatException to the caller.
                        ai.txTime = Long.valueOf(jsonSynced.getString("tx"));
                        ai.action = jsonSynced.getString("act");
                        ai.type = jsonSynced.getString("type");
                        ai.catId = jsonSynced.getString("catid");
                        if (jsonSynced.has("content"))
                            ai.content = jsonSynced.getString("content");
                        // actTime is required; only content is optional.
                        ai.actTime = jsonSynced.getString("actTime");
                        if(jsonSynced.has("uuid")){
                            ai.uuid = jsonSynced.getString("uuid").replace(userId, "");
                        }
                        ag.items.add(ai);
                    }
                }
                if (jsonSync.has("error")) {
                    if (jsonSync.has("error")) {
                        JSONArray ajsonErrors = jsonSync.getJSONArray("error");
                        int length = ajsonErrors.length();
                        if(length > 0){
                            // tags is set only when at least one error entry exists. Otherwise it
                            // keeps the ActivityGroup default.
                            ag.tags = new ArrayList<ActivityTag>();
                            for (int i = 0; i < length; i++) {
                                JSONObject jsonError = ajsonErrors.getJSONObject(i);
                                ActivityTag at = new ActivityTag();
                                // Error entries reuse ActivityTag fields: id goes to value, act to
                                // color, type to name, errorcode to icon.
                                at.value = jsonError.getString("id");
                                at.color = jsonError.getString("act");
                                at.name = jsonError.getString("type");
                                at.icon = jsonError.getString("errorcode");
                                ag.tags.add(at);
                            }
                        }
                    }
                }
            }
        }

        return ag;
    }


}
