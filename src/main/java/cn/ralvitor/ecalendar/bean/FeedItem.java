package cn.ralvitor.ecalendar.bean;

import android.text.TextUtils;

import cn.ralvitor.ecalendar.manager.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One feed entry parsed from a JSON string.
 */
public class FeedItem {

    /**
     * fillFromJson replaces this with "" when the type key is absent.
     */
    public String type = "PHOTO";

    public String extUrl = "";
    public int isShowTime;

    public int shareCount;

	public int id = 0;
	
	public String avatar = "";
	
	public String uid = "";
	
	public String nick = "";

	public String coverUrl = "";
	
	public String content = "";
	
	public String summary = "";

    public String timeText = "";

    public long createTime;
    
    public int createYear,createMonth,createDay;

    public String city = "";

    public String lastUserNick = "";

    public String lastUserAvatar = "";

    public String[] imageUrls = null;

    public String shareLink = "";

    public String goOut = "";

    public int coverWidth = 0;

    public int coverHeight = 0;

    public String userKey = "";

    public String title = "";

    public String displayTitle = "";

    public int isMyPost = 0;

    public int isLike = 0;

    public int isUnlike = 0;

    public int isFeedback = 0;
    
    public int likeCount = 0;

    public int unlikeCount = 0;
    
    public int commentCount = 0;

    public int sdkCount = 0;

    public String sdkType = "";

    public String sdkTypes = "";

    public String alertsArray = "";

    public int collectNum = 0;

    public int isCollect = 0;

    public int businessType = 0;

    public String topImage = "";
    /**
     * All parsing sits in one try. Invalid strJson changes nothing, and a later failure stops
     * midway with earlier fields already set.
     */
    public void fillFromJson(String strJson){
        try {
            SimpleDateFormat sdfInput = new SimpleDateFormat("MM-dd HH:mm");
            JSONObject json = new JSONObject(strJson);
            type = json.optString("type", "");
            id  = json.optInt("id", 0);
            content  = json.optString("content", "");

            shareLink = json.optString("share_link", "");

            goOut = json.optString("go_out","");
            city = json.optString("city", "");
            isFeedback = json.optInt("is_feedback", 0);
            title = json.optString("title");
            businessType = json.optInt("businessType");

            // attachment_address holds a nested JSON string. imageUrls stays null when it is
            // absent or its img array is empty.
            String strImages = json.optString("attachment_address", "");
            if(!TextUtils.isEmpty(strImages)) {
                JSONArray arrayImage = new JSONObject(strImages).optJSONArray("img");
                if (null != arrayImage
                        && arrayImage.length() > 0) {
                    int size = arrayImage.length();
                    imageUrls = new String[size];
                    for (int i = 0; i < size; i++) {
                        imageUrls[i] = arrayImage.getString(i);
                        AppUtils.processImageUrl(imageUrls[i]);
                    }
                }
            }
            // Milliseconds. A missing value gives 0, the epoch in the device time zone.
            createTime = json.optLong("create_time", 0l);
            Calendar ca = Calendar.getInstance();
            ca.setTimeInMillis(createTime);
            createYear = ca.get(Calendar.YEAR);
            // Calendar months are 0-based; + 1 gives 1–12.
            createMonth = ca.get(Calendar.MONTH) + 1;
            createDay = ca.get((Calendar.DAY_OF_MONTH));

            timeText = sdfInput.format(new Date(createTime));

            JSONObject objUser = json.optJSONObject("user");
            if(null != objUser){
                uid = objUser.optString("uid", "");
                avatar = objUser.optString("avatar", "");
                nick = objUser.optString("nick", "");
                lastUserNick = objUser.optString("last_user_nick", "");
                lastUserAvatar = objUser.optString("last_user_avatar", "");
                userKey = objUser.optString("userKey");
            }
            JSONObject objCover = json.optJSONObject("cover");
            if(null != objCover){
                coverUrl = objCover.optString("url", "");
                coverWidth = objCover.optInt("width", 0);
                coverHeight = objCover.optInt("height", 0);
            }

            isLike = json.optInt("is_like", 0);

            isUnlike = json.optInt("is_unlike", 0);

            JSONObject objStatus = json.optJSONObject("stats");
            if(null != objStatus){
                likeCount = objStatus.optInt("like", 0);
                unlikeCount = objStatus.optInt("unlike", 0);

                shareCount = objStatus.optInt("share", 0);
                commentCount = objStatus.optInt("comments", 0);

                collectNum = objStatus.optInt("collectNum", 0);
                isCollect = objStatus.optInt("isCollect", 0);
            }

            isMyPost = json.optInt("is_my_post", 0);

            // Reset to 0 on every parse and not set anywhere here.
            sdkCount = 0;
            // The first element goes to sdkType and the rest are joined with commas, e.g.
            // ["a","b","c"] gives sdkType "a" and sdkTypes "b,c". sdkTypes is cleared only when
            // the key is present.
            if (json.has("sdk_type")){
                sdkTypes = "";
                JSONArray jArr = json.optJSONArray("sdk_type");
                if (null != jArr){
                    for (int i = 0; i < jArr.length(); i++){
                        if (i == 0){
                            sdkType = jArr.optString(i, "");
                        } else {
                            sdkTypes += jArr.optString(i, "");
                            if (i != jArr.length() - 1) {
                                sdkTypes += ",";
                            }
                        }
                    }
                }
            }

            extUrl = json.optString("ext_url", "");

            isShowTime = json.optInt("is_show_time");

            alertsArray = json.optString("alerts_array", "");

            // displayTitle uses title when it is non-empty, then summary for RTEXT, then content.
            // summary is filled only on the RTEXT path.
            if(TextUtils.isEmpty(title)){
                if(!TextUtils.isEmpty(title)){
                    displayTitle = title;
                } else if(type.equals("RTEXT")){
                    summary = json.optString("summary", "");
                    displayTitle = summary;
                } else {
                    displayTitle = json.optString("content", "");
                }
            } else {
                displayTitle = title;
            }

            // extendJson is a nested JSON string, and only duobao_extends.top_image is read.
            // Invalid JSON here ends the parse through the outer catch.
            String strExt = json.optString("extendJson");
            if(!TextUtils.isEmpty(strExt)) {//图片提取
                JSONObject jsonExt = new JSONObject(strExt);
                if (null != jsonExt) {
                    JSONObject jDuobao = jsonExt.optJSONObject("duobao_extends");
                    if (null != jDuobao){
                        topImage = jDuobao.optString("top_image");
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
