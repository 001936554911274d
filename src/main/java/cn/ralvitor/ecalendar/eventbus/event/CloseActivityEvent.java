package cn.ralvitor.ecalendar.eventbus.event;

/**
 * Posted on the event bus to close the screens that listen for it.
 */
public class CloseActivityEvent {
}
