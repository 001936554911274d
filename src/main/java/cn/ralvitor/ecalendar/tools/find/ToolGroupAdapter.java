package cn.ralvitor.ecalendar.tools.find;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class ToolGroupAdapter extends BaseAdapter {
    private ArrayList<ToolGroup> groups = new ArrayList<>();
    private int offset = 0;
    private Activity activity;

    public ToolGroupAdapter(Activity activity) {
        this.activity = activity;
    }
    
    public void setItems(ArrayList<ToolGroup> groups, int offset) {
        this.groups.clear();
        // Copies the groups, so later changes to the caller's list show only after another
        // setItems call and notifyDataSetChanged.
        this.groups.addAll(groups);
        this.offset = offset;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position < getCount()) {
            // Binding errors are swallowed, and the view is returned as it stands.
            try {
                ToolGroup info = groups.get(position);
                FindCard view = null;
                if (convertView == null) {
                    view = new FindCard(activity);
                    convertView = view.createView();
                    convertView.setTag(view);
                } else {
                    view = (FindCard) convertView.getTag();
                }

                // Cards are numbered from 1 after the offset: with offset 3, position 0 shows 4.
                view.bind(info, position + 1 + offset);
            } catch (Exception ignored) {

            }
        }

        return convertView;
    }
}
