package cn.ralvitor.ecalendar.model;

/**
 * Posted on the event bus when a thread changes: type 1 carries its new counters and states, type
 * 2 means the thread was deleted.
 */
public class ThreadDeletedEvent {
	public int type = 0;
	public int threadId = 0;
	public int isLiked = 0;
	public int isUnliked = 0;
	public int likeCount = 0;
	public int unlikeCount = 0;
	public int commentCount = 0;
	public int collectNum = 0;
	public int isCollect = 0;
}
