package cn.ralvitor.ecalendar.tools.record;

/**
 * Posted on the event bus when the record counts can be read again; the record manager then
 * refreshes its list of record kinds.
 */
public class ListRefreshEvent {
}
