package cn.ralvitor.ecalendar.ad;

/**
 * Empty package-private class; it declares no fields or methods.
 */
class EventKey {
}
