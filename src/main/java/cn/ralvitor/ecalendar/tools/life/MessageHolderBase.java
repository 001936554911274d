package cn.ralvitor.ecalendar.tools.life;

import cn.ralvitor.ecalendar.bean.NotifyMessage;

/**
 * Holds the message last bound to a row so listeners can read it back.
 */
public class MessageHolderBase {
	protected NotifyMessage message;
	
	public NotifyMessage getMessage() {
		return message;
	}
}
