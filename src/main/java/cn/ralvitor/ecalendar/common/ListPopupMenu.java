package cn.ralvitor.ecalendar.common;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Popup menu that lists fixed strings and drops down below an anchor view. Its height is computed
 * once from the number of items, so the list cannot grow after construction.
 */
public class ListPopupMenu {

    private final int itemHeight;
    private final int margin = 8;
    private final int verticalPadding;
    private ListView listView;
    private View menuView;
    PopupWindow popupWindow;
    private ArrayList<String> menuItems = new ArrayList<String>();
    private Activity activity;
    private MenuAdapter adapter;
    AdapterView.OnItemClickListener itemClickListener = new MenuItemClickListener(this);
    AdapterView.OnItemClickListener externalClickListener;

    public ListPopupMenu(Activity activity, String[] menuItems, AdapterView.OnItemClickListener itemClickListener) {
        this.activity = activity;
        this.externalClickListener = itemClickListener;
        menuView = activity.getLayoutInflater().inflate(R.layout.view_menu_popup, null);
        listView = (ListView) menuView.findViewById(R.id.menuList);
        // The internal listener is a field initializer, so it already exists here. It forwards
        // each click and then closes the popup.
        listView.setOnItemClickListener(this.itemClickListener);
        itemHeight = AppUtils.dipToPx(activity.getApplicationContext(), 48.0f);
        verticalPadding = AppUtils.dipToPx(activity.getApplicationContext(), 8.0f);
        // Width is 160dp. Height is 48dp per item plus 8dp of padding, so 3 items give 3*48+8 =
        // 152dp, converted to pixels.
        popupWindow = new PopupWindow(menuView, AppUtils.dipToPx(activity.getApplicationContext(), 160.0f),
                itemHeight * menuItems.length + verticalPadding);
        // PopupWindow needs a background drawable for outside touches and the back key to close
        // it. This works together with the focusable and outside-touchable settings below.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        // The items are copied into the adapter's list only after the array was used for sizing.
        // Both must describe the same item count.
        this.menuItems = new ArrayList<String>(Arrays.asList(menuItems));
        adapter = new MenuAdapter();
        listView.setAdapter(adapter);
    }

    class MenuItemHolder {
        TextView titleText;
        ImageView arrowIcon;
    }

    class MenuAdapter extends BaseAdapter {

        LayoutInflater inflater;

        @Override
        public int getCount() {
            return menuItems.size();
        }

        @Override
        public Object getItem(int index) {
            return menuItems.get(index);
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(final int index, View convertView, ViewGroup parent) {
            // Views are recycled: the holder is created once per inflated row and kept in the
            // view's tag, so rows avoid repeated findViewById calls.
            inflater = LayoutInflater.from(activity);
            MenuItemHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_menu_popup, null);
                holder = new MenuItemHolder();
                holder.titleText = (TextView) convertView.findViewById(R.id.TextView01);
                holder.arrowIcon = (ImageView) convertView.findViewById(R.id.imageView1);
                convertView.setTag(holder);
            } else {
                holder = (MenuItemHolder) convertView.getTag();
            }

            holder.titleText.setText(menuItems.get(index));
            // The last item shows no arrow
            holder.arrowIcon.setVisibility(index <= menuItems.size() - 2 ? View.VISIBLE : View.GONE);

            return convertView;
        }
    }

    public void show(View anchor) {
        popupWindow.showAsDropDown(anchor);
    }
}
