/*
 * Caches a row's child views by id, so each findViewById runs once per id for the life of the row.
 * The holder stores itself as the root view's tag, which is how BaseListAdapter.getView recognises
 * a recycled row and reuses it instead of inflating again. The setters cast the found view, so
 * passing the id of a view of another type throws ClassCastException.
 */
package cn.ralvitor.ecalendar.view;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one list row, found once by id and kept, with setters for the common cases.
 */
public class ListItemHolder {
    private final View rootView;
    private final SparseArray<View> views = new SparseArray<View>();

    public ListItemHolder(View rootView) {
        this.rootView = rootView;
        // The adapter's convertView.getTag() check finds this holder only because the tag is set
        // here.
        rootView.setTag(this);
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * The lookup starts from this row's root, so the id must belong to the row's own layout.
     */
    public View getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = rootView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    public View findView(int id) {
        return getView(id);
    }

    public void setText(int id, CharSequence text) {
        ((TextView) getView(id)).setText(text);
    }

    public void setTextColor(int id, int color) {
        ((TextView) getView(id)).setTextColor(color);
    }

    /** The drawable before the text, or none for null. */
    public void setDrawable(int id, Drawable drawable) {
        ((TextView) getView(id)).setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    public void setImageResource(int id, int resId) {
        ((ImageView) getView(id)).setImageResource(resId);
    }

    public void setImageBitmap(int id, Bitmap bitmap) {
        ((ImageView) getView(id)).setImageBitmap(bitmap);
    }

    public void setVisibility(int id, int visibility) {
        getView(id).setVisibility(visibility);
    }
}
