package cn.ralvitor.ecalendar.tools.pubnotice.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One block of the recommend page: a group of notices shown as a banner (type 1), a topic list
 * (2), a notice list (3) or a big picture (4), with an optional "more" action.
 */
public class PublicNoticeCard {
    public long id;
    public int type;
    public String title = "";
    /** 1 显示“查看全部” */
    public int showMore;
    /** “查看全部”的动作：tab 打开分类，其他打开网页 */
    public String actionType = "";
    public String actionUrl = "";
    public ArrayList<PubNotice> notices = new ArrayList<PubNotice>();

    /**
     * @param localIds 本机已添加的提醒 id，这些提醒标为已订阅
     */
    public void parseJson(JSONObject json, ArrayList<Long> localIds) {
        if (json == null) {
            return;
        }
        id = json.optLong("id");
        type = json.optInt("type");
        title = json.optString("title");
        showMore = json.optInt("show_more");
        actionType = json.optString("action_type");
        actionUrl = json.optString("action_url");
        notices.clear();
        JSONArray array = json.optJSONArray("notices");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj == null) {
                    continue;
                }
                PubNotice notice = new PubNotice();
                notice.parseJson(obj);
                if (localIds != null && localIds.contains(notice.id)) {
                    notice.state = 1;
                }
                notices.add(notice);
            }
        }
    }
}
