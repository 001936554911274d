package cn.ralvitor.ecalendar.tools.life.bean;

import org.json.JSONObject;

public class LotteryWinner {

    public String winnerId = "";
    public String userId = "";
    public String userName = "";
    public String avatar = "";
    public int isWinner = 0;
    public int buyNum = 0;
    public String lotteryTime = "";
    public String periodNum = "";
    public String orderId = "";
    public String luckyCode = "";
    public int isAddress = 0;
    public String activityId = "";
    public String itemId = "";
    public String itemName = "";
    public String itemUnit = "";
    public String itemImage = "";
    public String itemType = "";
    public String remainCodes = "";
    /**
     * fromJson never sets reserved, so it stays 0 on parsed winners.
     */
    public int reserved = 0;

    public String totalCodes = "";
    public String nextActivityId = "";

    /**
     * Returns null only for null input. Missing keys become empty strings or 0, so the string
     * fields end up non-null after parsing.
     */
    public static LotteryWinner fromJson(JSONObject json) {
        if (json == null)
            return null;

        LotteryWinner lw = new LotteryWinner();
        lw.winnerId = json.optString("id");
        lw.orderId = json.optString("order_id");
        lw.userId = json.optString("uid");
        lw.userName = json.optString("user_name");
        lw.periodNum = json.optString("period_num");
        lw.avatar = json.optString("avatar");
        lw.isWinner = json.optInt("is_winner");
        lw.buyNum = json.optInt("buy_num");
        lw.lotteryTime = json.optString("lottery_time");
        lw.luckyCode = json.optString("lucky_code");
        lw.isAddress = json.optInt("is_address");
        lw.activityId = json.optString("activity_id");
        lw.remainCodes = json.optString("remain_codes");
        lw.totalCodes = json.optString("total_codes");
        lw.nextActivityId = json.optString("next_activity_id");

        // The item fields keep their "" defaults when "item" is absent or is not an object; the
        // winner is still returned.
        JSONObject itemObj = json.optJSONObject("item");
        if (itemObj != null) {
            lw.itemId = itemObj.optString("item_id");
            lw.itemName = itemObj.optString("item_name");
            lw.itemUnit = itemObj.optString("item_unit");
            lw.itemImage = itemObj.optString("item_image");
            lw.itemType = itemObj.optString("item_type");
        }
        return lw;
    }

}
