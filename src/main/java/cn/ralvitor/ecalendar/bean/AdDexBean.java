/*
 * Holds one ad or content entry as a serializable set of public fields. These are filled either
 * from a server JSON object by parseJson or by the six-int constructor. toJson writes most fields
 * back into a JSON string, and toString prints a subset for logging. The two JSON methods do not
 * cover the same keys: a few fields are only written, some are only read, and several, such as the
 * listener and attached objects, take part in neither.
 */
package cn.ralvitor.ecalendar.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import cn.ralvitor.ecalendar.tools.life.bean.LifeItem;

public class AdDexBean implements Serializable {

    /**
     * Leaves every field at its declared default, ready for parseJson.
     */
    public AdDexBean() {
    }

    /**
     * Sets only the id and five bookkeeping ints. The five ints are never written by toJson or
     * read by parseJson, so they exist only in memory, in Java serialization and in toString.
     */
    public AdDexBean(int id, int local, int sequence, int show, int flag, int change) {
        this.id = id;
        this.local = local;
        this.sequence = sequence;
        this.show = show;
        this.flag = flag;
        this.change = change;
    }

    /**
     * The listener and the attached life item travel with the bean but appear in neither JSON
     * method; callBackData is the only one of these three that does.
     */
    public ExtendedEvent adListener;
    public String callBackData;
    public LifeItem lifeAd;

    /**
     * Defaults to -1, but parseJson replaces it with 0 when the id key is missing, because optInt
     * falls back to 0.
     */
    public int id = -1;
    public String dexId = "";
    public String key = "";
    /**
     * Written by toJson under clickUrl, read by parseJson from actionUrl, and labelled actionUrl
     * in toString.
     */
    public String clickUrl = "";
    public String desc = "";
    /**
     * Title
     */
    public String title = "";
    /**
     * 图片连接
     */
    public String iconUrl = "";
    /**
     * 点击行为
     */
    public String actionType = "";
    /**
     * 行为标题
     */
    public String actionTitle = "";
    public String npath = "";
    /**
     * 返回类型
     */
    public String returnType = "";
    /**
     * 文章id
     */
    public int postId = 0;
    /**
     * 需要登录
     */
    public int requireUserid = 0;
    /**
     * 红点控制时间
     */
    public long redRemindTime = 0;
    /**
     * 是否展示红点
     */
    public boolean isShowRedPoint = false;

    /**
     * 位置是否在inbox
     */
    public int inbox = 1;
    /**
     * 是否本地
     */
    public int local = 0;

    /**
     * 插入顺序
     */
    public int sequence = 0;
    /**
     * 是否显示
     */
    public int show = 0;
    public int flag = 0;
    public int change = 0;
    /**
     * 开始展示时间
     */
    public long startTime = 0;
    /**
     * 停止展示时间
     */
    public long stopTime = Long.MAX_VALUE;
    public String innerType = "";
    /**
     * 是否热点
     */
    public int isHot = 0;

    /**
     * 关键字名字
     */
    public String keyName = "";
    public String banner = "";
    /**
     * Unlike the string fields around it, this starts as null. JSONObject.put removes a key whose
     * value is null, so toJson then leaves out sdk_type.
     */
    public String sdkType;
    /**
     * 是否为主播
     */
    public int isAnchor = 0;
    /**
     * Read from limitTime by parseJson but written as limitHour by toJson.
     */
    public long limitHour = 0L;
    public int limitView = 0;
    public long delayTime = 0L;
    /**
     * Not part of either JSON method.
     */
    public String extraText = "";

    /**
     * 广告提供商
     */
    public String advertiser = "";
    public String bannerCArc = "";
    public String bannerCBut = "";
    public String postShare = "";
    public String music = "";
    /**
     * 排序是否固定
     */
    public int fixOrder = 0;
    /**
     * 流图形状
     */
    public String shape = "";

    /**
     * 音乐名称
     */
    public String musicName = "";
    /**
     * 音乐歌手
     */
    public String musicSinger = "";
    public String musicUrlAction = "";
    /**
     * 音乐来源
     */
    public String musicFrom = "";
    /**
     * 流图形状Json
     */
    public String shapeJson = "";
    /**
     * Attached record object kept only in memory; neither JSON method touches it.
     */
    public DateTimeRecord dexExtra;
    /**
     * 音乐源地址
     */
    public String musicSourceUrl = "";
    /**
     * 多图展示
     */
    public String images = "";
    public int totalPage = 0;
    public String viewOther = "";
    /**
     * extraFlag and category are not part of either JSON method.
     */
    public boolean extraFlag = false;
    /**
     * 分类
     */
    public String category = "";

    /**
     * 广告数据转Json
     */
    public String toJson() {
        // Keys are mostly the field names; dexid, sdk_type and is_anchor use the spellings that
        // parseJson reads.
        JSONObject jsonObject = new JSONObject();

        // Null values such as sdkType or callBackData are simply left out of the output because
        // put drops them. If put throws, the partly filled object is still returned as a string.
        try {
            jsonObject.put("id", id);
            jsonObject.put("dexid", dexId);
            jsonObject.put("key", key);
            jsonObject.put("desc", desc);
            jsonObject.put("clickUrl", clickUrl);
            jsonObject.put("actionTitle", actionTitle);
            jsonObject.put("title", title);
            jsonObject.put("iconUrl", iconUrl);
            jsonObject.put("actionType", actionType);
            jsonObject.put("npath", npath);
            jsonObject.put("postId", postId);
            jsonObject.put("returnType", returnType);
            jsonObject.put("requireUserid", requireUserid);

            jsonObject.put("redRemindTime", redRemindTime);
            // isShowRedPoint is written here, but parseJson never reads it back.
            jsonObject.put("isShowRedPoint", isShowRedPoint);
            jsonObject.put("inbox", inbox);
            jsonObject.put("innerType", innerType);
            jsonObject.put("isHot", isHot);
            jsonObject.put("keyName", keyName);
            jsonObject.put("banner", banner);
            jsonObject.put("sdk_type", sdkType);
            jsonObject.put("callBackData", callBackData);
            jsonObject.put("is_anchor", isAnchor);
            jsonObject.put("advertiser", advertiser);
            jsonObject.put("postShare", postShare);
            jsonObject.put("bannerCArc", bannerCArc);
            jsonObject.put("bannerCBut", bannerCBut);
            jsonObject.put("music", music);
            jsonObject.put("limitHour", limitHour);
            jsonObject.put("limitView", limitView);
            jsonObject.put("delayTime", delayTime);
            jsonObject.put("shape", shape);
            jsonObject.put("musicName", musicName);
            jsonObject.put("musicSinger", musicSinger);
            jsonObject.put("musicUrlAction", musicUrlAction);
            jsonObject.put("musicFrom",musicFrom);
            jsonObject.put("shapeJson", shapeJson);
            jsonObject.put("musicSourceUrl", musicSourceUrl);
            jsonObject.put("images", images);
            jsonObject.put("totalPage", totalPage);
            jsonObject.put("viewOther", viewOther);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public AdDexBean parseJson(String responseResult) {
        try {
            // Only a malformed string throws, and it is caught below with every field left
            // unchanged. After a successful parse, each opt call supplies 0, 0L or an empty string
            // for a missing key, overwriting the declared defaults.
            JSONObject jsonObject = new JSONObject(responseResult);
            id = jsonObject.optInt("id");
            dexId = jsonObject.optString("dexid");
            key = jsonObject.optString("key");
            clickUrl = jsonObject.optString("actionUrl");
            actionTitle = jsonObject.optString("actionTitle");
            desc = jsonObject.optString("desc");
            title = jsonObject.optString("title");
            iconUrl = jsonObject.optString("iconUrl");
            actionType = jsonObject.optString("actionType");
            npath = jsonObject.optString("npath");
            returnType = jsonObject.optString("returnType");
            postId = jsonObject.optInt("postId");
            requireUserid = jsonObject.optInt("requireUserid");
            redRemindTime = jsonObject.optLong("redRemindTime");
            // The one field guarded by has(): a missing inbox keeps 1 instead of becoming 0.
            inbox = jsonObject.has("inbox") ? jsonObject.optInt("inbox") : 1;
            innerType = jsonObject.optString("innerType");
            isHot = jsonObject.optInt("isHot");
            keyName = jsonObject.optString("keyName");
            banner = jsonObject.optString("banner");
            sdkType = jsonObject.optString("sdk_type");
            callBackData = jsonObject.optString("callbackData");
            isAnchor = jsonObject.optInt("is_anchor");
            advertiser = jsonObject.optString("advertiser");
            postShare = jsonObject.optString("postShare");
            bannerCArc = jsonObject.optString("bannerCArc");
            bannerCBut = jsonObject.optString("bannerCBut");
            limitHour = jsonObject.optLong("limitTime", 0L);
            limitView = jsonObject.optInt("limitView", 0);
            music = jsonObject.optString("music");
            delayTime = jsonObject.optLong("delayTime", 0L);
            // A missing stopTime becomes 0 here, replacing the Long.MAX_VALUE default. startTime,
            // stopTime and fixOrder are read here but not written by toJson.
            startTime = jsonObject.optLong("startTime");
            stopTime = jsonObject.optLong("stopTime");
            fixOrder = jsonObject.optInt("fixOrder");
            shape = jsonObject.optString("shape");
            musicName = jsonObject.optString("musicName");
            musicSinger = jsonObject.optString("musicSinger");
            musicUrlAction = jsonObject.optString("musicUrlAction");
            musicFrom = jsonObject.optString("musicFrom");
            shapeJson = jsonObject.optString("shapeJson");
            musicSourceUrl = jsonObject.optString("musicSourceUrl");
            images = jsonObject.optString("images");
            totalPage = jsonObject.optInt("totalPage");
            viewOther = jsonObject.optString("viewOther");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns the same instance so a bean can be created and filled in one expression.
        return this;
    }

    @Override
    public String toString() {
        // Builds a one-line debug string of a subset of fields, including the bookkeeping ints
        // that the JSON omits.
        return "AdDex24Bean{" +
                "id=" + id +
                ", dexid='" + dexId + '\'' +
                ", key='" + key + '\'' +
                ", actionUrl='" + clickUrl + '\'' +
                ", actionTitle='" + actionTitle + '\'' +
                ", desc='" + desc + '\'' +
                ", title='" + title + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", actionType='" + actionType + '\'' +
                ", npath='" + npath + '\'' +
                ", returnType='" + returnType + '\'' +
                ", postId='" + postId + '\'' +
                ", requireUserid=" + requireUserid +
                ", redRemindTime=" + redRemindTime +
                ", isShowRedPoint=" + isShowRedPoint +
                ", inbox=" + inbox +
                ", local=" + local +
                ", sequence=" + sequence +
                ", show=" + show +
                ", flag=" + flag +
                ", change=" + change +
                ", innerType='" + innerType + '\'' +
                ", isHot=" + isHot +
                ", keyName='" + keyName + '\'' +
                ", banner='" + banner + '\'' +
                ", sdk_type='" + sdkType + '\'' +
                ", limitHour='" + limitHour + '\'' +
                ", limitView='" + limitView + '\'' +
                ", delayTime=" + delayTime + '\'' +
                ", shape=" + shape + '\'' +
                ", shapeJson=" + shapeJson + '\'' +
                ", viewOther=" + viewOther + '\'' +
                '}';
    }

}
