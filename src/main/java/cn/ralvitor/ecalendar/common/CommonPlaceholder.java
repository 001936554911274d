package cn.ralvitor.ecalendar.common;

/**
 * Declares no fields or methods.
 */
class CommonPlaceholder {
}
