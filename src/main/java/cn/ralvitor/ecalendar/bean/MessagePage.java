package cn.ralvitor.ecalendar.bean;

import java.util.ArrayList;

/**
 * 保存总数、当前页号以及消息列表。
 */
public class MessagePage {
    public int totalCount = 0;
    public int pageIndex = 0;
    /**
     * Starts as an empty list, never null, so callers can add to it directly.
     */
    public ArrayList<NotifyMessage> messages = new ArrayList<>();
}
