package cn.ralvitor.ecalendar.tools.life.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.ralvitor.ecalendar.tools.pubnotice.model.PubNotice;

public class LifeSection {

    public ArrayList<LifeCard> cards = new ArrayList<>();
    public String title = "";
    public int id = 0;
    public int layout = 0;
    public long timePoint = 0;
    public String iconUrl = "";
    public String titleText = "";
    public String titleColor = "#000000";
    public String titleIcon = "";
    public String actionType = "";
    public String clickUrl = "";
    public int hasMore = 0;
    public ArrayList<PubNotice> notices = new ArrayList<>();
    public boolean expanded = false;
    public String note = "";

    public TopicBundle topicBundle;

    /**
     * A null json throws inside the try and is only logged. Fields parsed before a failure keep
     * their new values.
     */
    public void parse(JSONObject json) {
        try {
            layout = json.optInt("layout");
            id = json.optInt("id");
            title = json.optString("name");
            timePoint = json.optLong("time_point");

            JSONObject attr = json.optJSONObject("attr");
            if (attr != null) {
                iconUrl = attr.optString("icon");
                titleText = attr.optString("title");
                // A missing title_color yields "", which replaces the "#000000" default whenever
                // attr is present.
                titleColor = attr.optString("title_color");
                titleIcon = attr.optString("title_icon");
                actionType = attr.optString("action_type");
                clickUrl = attr.optString("click_url");
                hasMore = attr.optInt("has_more");
            }

            JSONArray items = json.optJSONArray("items");
            // With no items, the cards already held are kept rather than cleared.
            if (null == items || items.length() <= 0) {
                return;
            }
            cards.clear();
            for (int j = 0; j < items.length(); ++j) {
                JSONObject tempJson = items.optJSONObject(j);
                if (null != tempJson) {
                    LifeCard card = new LifeCard();
                    card.parse(tempJson);
                    // Cards whose action_type is "gdt" are dropped from the section.
                    if (!card.actionType.equals("gdt")) {
                        cards.add(card);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
