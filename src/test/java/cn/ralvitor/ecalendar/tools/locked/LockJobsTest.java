/*
 * Robolectric test of the notebook gesture lock. drawPattern turns a digit string into touch
 * events on the gesture view. The test passes each started activity's result back to
 * NoteBookLockedActivity by hand with receiveResult, because Robolectric does not deliver it
 * between separately built activities. Lock state is read both from the settings screen and from
 * the locked manager.
 */
package cn.ralvitor.ecalendar.tools.locked;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.settings.NoteBookLockedActivity;
import cn.ralvitor.ecalendar2.R;

@RunWith(RobolectricTestRunner.class)
public class LockJobsTest {

    /** Draws a gesture through the dots (0..8, row by row on the 3x3 grid the view shows). */
    static void drawPattern(View v, String pattern) {
        // The dots fill a square of side min(width, height) centred in the view, so each cell is a
        // third of that side; the view must already be laid out with a nonzero size.
        float cell = Math.min(v.getWidth(), v.getHeight()) / 3f;
        float left = (v.getWidth() - cell * 3) / 2f, top = (v.getHeight() - cell * 3) / 2f;
        for (int i = 0; i < pattern.length(); i++) {
            // Each character 0 to 8 picks a dot row by row: dot 5 is column 5 % 3 = 2 and row 5 /
            // 3 = 1, touched at left + 2.5 cells and top + 1.5 cells.
            int dot = pattern.charAt(i) - '0';
            float x = left + cell * (dot % 3 + 0.5f), y = top + cell * (dot / 3 + 0.5f);
            // The first dot starts the gesture with DOWN and later dots extend it with MOVE; event
            // times count up from 0 so the events stay in order.
            v.dispatchTouchEvent(MotionEvent.obtain(0, i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == pattern.length() - 1) {
                // UP at the last dot ends the gesture; an empty pattern sends no events at all.
                v.dispatchTouchEvent(MotionEvent.obtain(0, i + 1, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        // Runs the work the view posts after the gesture ends, so its result is handled before the
        // caller checks.
        ShadowLooper.idleMainLooper();
    }

    /**
     * notebook-lock: from the lock settings the user sets a gesture (drawn twice) and the lock is on;
     * turning it off asks for the gesture: a wrong one is refused, the right one removes the lock.
     */
    @Test
    public void notebookLock_setThenUnlockToRemove() {
        NoteBookLockedActivity settings = Robolectric.buildActivity(NoteBookLockedActivity.class).setup().get();
        settings.findViewById(R.id.ll_locked_set).performClick();
        ShadowActivity.IntentForResult create = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(CreateGesturePasswordActivity.class.getName(), create.intent.getComponent().getClassName());

        CreateGesturePasswordActivity creator = Robolectric.buildActivity(CreateGesturePasswordActivity.class, create.intent).setup().get();
        View pad = creator.findViewById(R.id.gpv_gesture_pattern);
        // The same gesture is drawn twice, the second time to confirm it.
        drawPattern(pad, "0125");
        drawPattern(pad, "0125");
        assertTrue(creator.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(creator).getResultCode());
        // Hands the OK result back to the settings screen by hand.
        shadowOf(settings).receiveResult(create.intent, Activity.RESULT_OK, null);
        assertEquals("关闭手势密码", ((TextView) settings.findViewById(R.id.textView3)).getText().toString());
        assertTrue(((CheckBox) settings.findViewById(R.id.checkBox_locked)).isChecked());
        assertTrue(ApplicationManager.getInstance().getLockedManager().isEnabled());

        settings.findViewById(R.id.ll_locked_set).performClick();
        ShadowActivity.IntentForResult unlock = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(UnlockGesturePasswordActivity.class.getName(), unlock.intent.getComponent().getClassName());
        UnlockGesturePasswordActivity unlocker = Robolectric.buildActivity(UnlockGesturePasswordActivity.class, unlock.intent).setup().get();
        pad = unlocker.findViewById(R.id.gpv_gesture_pattern);
        // A wrong gesture leaves the unlock screen open; the right one closes it, and its result
        // code passed back to settings turns the lock off.
        drawPattern(pad, "0124");
        assertFalse(unlocker.isFinishing());
        drawPattern(pad, "0125");
        assertTrue(unlocker.isFinishing());
        shadowOf(settings).receiveResult(unlock.intent, shadowOf(unlocker).getResultCode(), null);
        assertEquals("开启手势密码", ((TextView) settings.findViewById(R.id.textView3)).getText().toString());
        assertFalse(ApplicationManager.getInstance().getLockedManager().isEnabled());
    }
}
