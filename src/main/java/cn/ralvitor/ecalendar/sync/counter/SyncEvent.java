package cn.ralvitor.ecalendar.sync.counter;

/**
 * Event posted on the event bus when the WeChat authorization has stored its access token and
 * openid; the screens that started it go on with the login or the binding.
 */
public class SyncEvent {
}
