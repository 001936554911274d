package cn.ralvitor.ecalendar.testing;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/** Reading what a screen shows, and waiting for the app's worker threads. */
public final class Screens {
    private Screens() {
    }

    /**
     * Runs the main looper until done holds, for at most ten seconds; the looper's clock moves on
     * with the real one, so delayed messages come due.
     */
    public static void waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** The text of every TextView under v, one a line. */
    public static String text(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                sb.append(text(g.getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** The text of every row the list's adapter makes, headers and footers included. */
    public static String listText(ListView list) {
        ListAdapter a = list.getAdapter();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            sb.append(text(a.getView(i, null, list)));
        }
        return sb.toString();
    }

    /** Every view under root (root included) with this id. */
    public static List<View> findAll(View root, int id) {
        List<View> found = new ArrayList<>();
        if (root.getId() == id) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                found.addAll(findAll(g.getChildAt(i), id));
            }
        }
        return found;
    }
}
