package cn.ralvitor.ecalendar.bean;

import cn.ralvitor.ecalendar.manager.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Comment {
    public int id = 0;
    public String avatar = "";
    public String nick = "";
    public String replyNick = "";
    public String content = "";
    public String createTime = "";
    public String address = "";
    public String userKey = "";
    public int own = 0;
    public int hasPraised = 0;
    public int praiseNum = 0;
    public String lastUserNick = "";
    public String lastUserAvatar = "";
    public ArrayList<String> imageUrls = new ArrayList<>();
    /**
     * Missing keys fall back to defaults. Fields are not reset first, and imageUrls is only
     * appended to, so parsing twice duplicates the images.
     */
    public void fillFromJson(JSONObject json){
        id = json.optInt("id", 0);

        JSONObject objUser = json.optJSONObject("user");
        if(null != objUser){
            avatar = objUser.optString("avatar", "");
            nick = objUser.optString("nick", "");
            lastUserNick = objUser.optString("last_user_nick", "");
            lastUserAvatar = objUser.optString("last_user_avatar", "");
            // optString without a fallback yields "" for a missing key; the same holds for
            // address.
            userKey = objUser.optString("userKey");

        }

        JSONObject objReplyTo = json.optJSONObject("reply_to");
        if(null != objReplyTo){
            replyNick = objReplyTo.optString("reply2comments_nick", "");
        }

        content = json.optString("content", "");

        // The display pattern has no year.
        SimpleDateFormat sdfInput = new SimpleDateFormat("MM-dd HH:mm");
        createTime = AppUtils.formatTime(json.optLong("create_time", 0l), sdfInput);

        own = json.optInt("own", 0);
        hasPraised = json.optInt("has_praised", 0);
        praiseNum = json.optInt("praise_num", 0);

        JSONArray arrayImage = json.optJSONArray("imgs");
        if(null != arrayImage
                && arrayImage.length() > 0){
            for (int i=0; i<arrayImage.length(); i++){
                imageUrls.add(arrayImage.optString(i));
            }
        }
        address = json.optString("address");
    }
}
