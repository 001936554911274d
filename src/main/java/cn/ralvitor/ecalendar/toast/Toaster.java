/*
 * A fluent toast contract: the setters return a Toaster, then show displays it.
 */
package cn.ralvitor.ecalendar.toast;

public interface Toaster {

    Toaster setGravity(int gravity, int xOffset, int yOffset);

    Toaster setDuration(long duration);

    Toaster setText(String text);

    void show();
}
