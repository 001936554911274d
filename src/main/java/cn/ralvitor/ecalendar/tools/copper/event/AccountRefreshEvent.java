package cn.ralvitor.ecalendar.tools.copper.event;

/**
 * Posted on the event bus after a recharge or a payment went through; the account screen reloads
 * the copper balance on it.
 */
public class AccountRefreshEvent {
}
