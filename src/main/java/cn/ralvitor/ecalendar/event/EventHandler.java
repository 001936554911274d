/*
 * Chain-of-responsibility contract: setNext links the following handler, and handle processes the
 * event data.
 */
package cn.ralvitor.ecalendar.event;

public interface EventHandler {

	public abstract void setNext(EventHandler handler);

	public abstract void handle(EventData data);
}
