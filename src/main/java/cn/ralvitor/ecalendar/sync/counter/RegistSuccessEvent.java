package cn.ralvitor.ecalendar.sync.counter;

/**
 * Event posted on the event bus when a phone registration has succeeded and the user is logged
 * in; the login screen closes on it.
 */
public class RegistSuccessEvent {
}
