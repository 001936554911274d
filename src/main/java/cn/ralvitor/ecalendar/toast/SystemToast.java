/*
 * Wraps one android.widget.Toast, created up front with empty text, so the fluent setters only
 * change that toast before show.
 */
package cn.ralvitor.ecalendar.toast;

import android.content.Context;
import android.widget.Toast;

public class SystemToast implements Toaster {

    private Context context;
    private Toast toast;

    public static Toaster create(Context context, String text, long duration) {
        return new SystemToast(context).setText(text).setDuration(duration);
    }

    public SystemToast(Context context) {
        this.context = context;
        this.toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
    }

    @Override
    public Toaster setGravity(int gravity, int xOffset, int yOffset) {
        toast.setGravity(gravity, xOffset, yOffset);
        return this;
    }

    @Override
    public Toaster setDuration(long duration) {
        // The value is narrowed to int and passed to Toast, where 0 is LENGTH_SHORT and 1 is
        // LENGTH_LONG. WindowToast turns the same two codes into 2000 and 3500 ms.
        toast.setDuration((int) duration);
        return this;
    }

    @Override
    public Toaster setText(String text) {
        toast.setText(text);
        return this;
    }

    @Override
    public void show() {
        if (toast != null) {
            toast.show();
        }
    }
}
