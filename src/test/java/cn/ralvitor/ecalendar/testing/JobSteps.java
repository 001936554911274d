package cn.ralvitor.ecalendar.testing;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/** Small steps the job tests share: reading requests and views. */
public final class JobSteps {
    private JobSteps() {
    }

    /** The value of one parameter of a recorded request ("METHOD URI BODY"), query or form body. */
    public static String param(String request, String name) {
        String[] parts = request.split(" ", 3);
        String query = parts[1].contains("?") ? parts[1].substring(parts[1].indexOf('?') + 1) : "";
        for (String pair : (query + "&" + parts[2]).split("&")) {
            int eq = pair.indexOf('=');
            if (eq >= 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    /** The first view of this type under root whose text (for TextViews) contains text, or null. */
    public static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || ((TextView) root).getText().toString().contains(text))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
