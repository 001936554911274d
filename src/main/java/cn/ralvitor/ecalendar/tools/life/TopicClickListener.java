package cn.ralvitor.ecalendar.tools.life;

/**
 * Has no members. The topic view takes a TopicSpan.TopicSpanListener for its clicks.
 */
public interface TopicClickListener {
}
