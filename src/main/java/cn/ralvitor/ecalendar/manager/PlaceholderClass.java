package cn.ralvitor.ecalendar.manager;

/**
 * Empty package-private class; it declares no members.
 */
class PlaceholderClass {}
