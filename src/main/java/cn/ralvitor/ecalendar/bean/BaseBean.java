package cn.ralvitor.ecalendar.bean;

/**
 * Declares no members, so subclasses inherit nothing beyond Object.
 */
public abstract class BaseBean {
}
