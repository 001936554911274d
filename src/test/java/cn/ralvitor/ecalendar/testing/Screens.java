package cn.ralvitor.ecalendar.testing;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Reading what a screen shows. */
public final class Screens {
    private Screens() {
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

    /** The position of the list's row whose view textId shows text, or -1. */
    public static int positionOf(ListView list, int textId, String text) {
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            TextView t = a.getView(i, null, list).findViewById(textId);
            if (t != null && text.equals(t.getText().toString())) {
                return i;
            }
        }
        return -1;
    }

    /** A view of the list's row whose view textId shows text, or null. */
    public static View rowOf(ListView list, int textId, String text) {
        int i = positionOf(list, textId, text);
        return i < 0 ? null : list.getAdapter().getView(i, null, list);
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
