package cn.ralvitor.ecalendar.tools.share;

/**
 * Posted on the EventBus when the Weibo authorization started for a share has ended.
 */
public class ShareEvent {
    /** 授权是否成功 */
    public boolean success;

    public ShareEvent(boolean success) {
        this.success = success;
    }
}
