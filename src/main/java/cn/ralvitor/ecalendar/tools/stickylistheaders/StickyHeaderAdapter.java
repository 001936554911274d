package cn.ralvitor.ecalendar.tools.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * An adapter whose items are grouped into sections: items with the same header id share one
 * header, shown above the first item of the section.
 */
public interface StickyHeaderAdapter extends ListAdapter {

    View getHeaderView(int position, View convertView, ViewGroup parent);

    long getHeaderId(int position);
}
