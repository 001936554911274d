package cn.ralvitor.ecalendar.common;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.ralvitor.ecalendar2.R;

/**
 * Popup menu shown below a list item with share, delete and report rows. A tap reports the row's
 * action together with the position given to the most recent showAt call.
 */
public class ItemPopupMenu {

	private Activity activity;
	private int popupWidth;
	private int popupHeight;
	private PopupWindow popupWindow;

	TextView shareView, deleteView, reportView;
	private ImageView line1, line2;

	public interface MenuActionListener {
		void onMenuAction(int index, int action);
	}

	MenuActionListener listener;

	public ItemPopupMenu(Activity activity, MenuActionListener listener) {
		this.activity = activity;
		this.listener = listener;
		View menuView = activity.getLayoutInflater().inflate(R.layout.life_item_popup_menu2, null);

		shareView = (TextView) menuView.findViewById(R.id.tv_fenxiang);
		shareView.setOnClickListener(clickListener);
		deleteView = (TextView) menuView.findViewById(R.id.tv_delete);
		deleteView.setOnClickListener(clickListener);
		reportView = (TextView) menuView.findViewById(R.id.tv_report);
		reportView.setOnClickListener(clickListener);
		line1 = (ImageView) menuView.findViewById(R.id.imageView_line1);
		line2 = (ImageView) menuView.findViewById(R.id.imageView_line2);

		// The size is fixed at 122 x 130 dp. If rows are added to the layout, these numbers must
		// change too.
		popupWidth = cn.ralvitor.ecalendar.manager.AppUtils.dpToPx(activity.getApplicationContext(), 122);
		popupHeight = cn.ralvitor.ecalendar.manager.AppUtils.dpToPx(activity.getApplicationContext(), 130);

		popupWindow = new PopupWindow(menuView, popupWidth, popupHeight);
		// The non-null background, together with focusable and outside-touchable, lets an outside
		// tap or the back key close the popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
	}

	/**
	 * Own items show delete and hide report; other items show report and hide delete. Each divider
	 * is toggled along with its row, and share is left as it is.
	 */
	public void setMenuMode(boolean ownItem) {
		if (ownItem) {
			line1.setVisibility(View.VISIBLE);
			deleteView.setVisibility(View.VISIBLE);
			line2.setVisibility(View.GONE);
			reportView.setVisibility(View.GONE);
		} else {
			line1.setVisibility(View.GONE);
			deleteView.setVisibility(View.GONE);
			line2.setVisibility(View.VISIBLE);
			reportView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * This only hides rows. Passing false restores nothing, so call setMenuMode to bring the rows
	 * back.
	 */
	public void setDeleteOnly(boolean deleteOnly) {
		if (deleteOnly) {
			deleteView.setVisibility(View.VISIBLE);
			line1.setVisibility(View.GONE);
			line2.setVisibility(View.GONE);
			reportView.setVisibility(View.GONE);
			shareView.setVisibility(View.GONE);
		}
	}

	private View.OnClickListener clickListener = new PopupMenuClickListener(this);

	int position = 0;

	public void showAt(View anchor, int position) {
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		// Screen coordinates with NO_GRAVITY put the popup's top-left corner at the anchor's
		// bottom-left corner.
		popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0],
				location[1] + anchor.getHeight());
		this.position = position;
	}

	public void dismissMenu() {
		popupWindow.dismiss();
	}

}
