/*
 * Marker class with no fields; an instance carries only its type.
 */
package cn.ralvitor.ecalendar.model;

public class ShareRequestEvent {
}
