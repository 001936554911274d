package cn.ralvitor.ecalendar.tools.task.common;

/**
 * Declares no fields or methods; package-private, so visible only inside this package.
 */
class Placeholder {
}
