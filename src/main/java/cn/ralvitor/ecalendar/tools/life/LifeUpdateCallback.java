package cn.ralvitor.ecalendar.tools.life;

/**
 * Implementations get a single onUpdate notification, with no arguments or result.
 */
public interface LifeUpdateCallback {
	void onUpdate();
}
