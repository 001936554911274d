/*
 * Holds one list row as a vertical LinearLayout with an optional header view stacked above the
 * item view; update swaps either view only when it differs from the one held, moving it out of any
 * previous parent first.
 */
package cn.ralvitor.ecalendar.tools.stickylistheaders;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * One row of the list: the item, with its section's header above it when the item starts a
 * section.
 */
class WrapperView extends LinearLayout {

    View item;
    View header;

    WrapperView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
    }

    boolean hasHeader() {
        return header != null;
    }

    /**
     * item must not be null. A view is re-added only when it has no parent, so an unchanged, still
     * attached view is left alone; the header goes in at index 0 to stay above the item, and the
     * item keeps its own layout height but is stretched to full width.
     */
    void update(View item, View header) {
        if (this.item != item) {
            if (this.item != null) {
                removeView(this.item);
            }
            detach(item);
            this.item = item;
        }
        if (this.header != header) {
            if (this.header != null) {
                removeView(this.header);
            }
            if (header != null) {
                detach(header);
            }
            this.header = header;
        }
        if (header != null && header.getParent() == null) {
            addView(header, 0, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        if (item.getParent() == null) {
            ViewGroup.LayoutParams lp = item.getLayoutParams();
            int height = lp == null ? LayoutParams.WRAP_CONTENT : lp.height;
            addView(item, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
        }
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
