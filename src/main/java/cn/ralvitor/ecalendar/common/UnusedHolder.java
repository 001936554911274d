package cn.ralvitor.ecalendar.common;

/**
 * Declares no members.
 */
class UnusedHolder {
}
