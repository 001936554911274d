package cn.ralvitor.ecalendar.tools.pubnotice.model;

import java.util.ArrayList;

/**
 * The user's public notices: those still running (subscribed) and those finished (custom).
 */
public class NoticeList {
    /** 进行中的提醒 */
    public ArrayList<PubNotice> subscribed = new ArrayList<PubNotice>();
    /** 已完成的提醒 */
    public ArrayList<PubNotice> custom = new ArrayList<PubNotice>();
}
