package cn.ralvitor.ecalendar.common;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The "more" menu of a comment, shown below the tapped view: 举报 (item 0) for others' comments,
 * 删除 (item 1) for the user's own. A tap closes the menu and reports the item with the position
 * given to the last show call.
 */
public class CommentPopupMenu implements View.OnClickListener {

	public interface PopupMenuListener {
		void onMenuItemClick(int position, int which);
	}

	private PopupWindow popupWindow;
	private TextView reportView;
	private TextView deleteView;
	private PopupMenuListener listener;
	private int position = 0;

	public CommentPopupMenu(Activity activity, PopupMenuListener listener) {
		this.listener = listener;
		LinearLayout menuView = new LinearLayout(activity);
		menuView.setOrientation(LinearLayout.VERTICAL);
		menuView.setBackgroundColor(Color.WHITE);
		reportView = buildItem(activity, "举报");
		deleteView = buildItem(activity, "删除");
		menuView.addView(reportView);
		menuView.addView(deleteView);
		popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background with focusable and outside-touchable lets an outside tap or back close it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		setOwnComment(false);
	}

	private TextView buildItem(Activity activity, String text) {
		TextView item = new TextView(activity);
		int padV = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, activity.getResources().getDisplayMetrics());
		int padH = padV * 2;
		item.setPadding(padH, padV, padH, padV);
		item.setText(text);
		item.setTextColor(Color.rgb(51, 51, 51));
		item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		item.setOnClickListener(this);
		return item;
	}

	/** Own comments can be deleted; others' can be reported. */
	public void setOwnComment(boolean own) {
		deleteView.setVisibility(own ? View.VISIBLE : View.GONE);
		reportView.setVisibility(own ? View.GONE : View.VISIBLE);
	}

	public void setDeleteEnabled(boolean own) {
		setOwnComment(own);
	}

	public void show(View anchor, int position) {
		this.position = position;
		popupWindow.showAsDropDown(anchor, 0, 0, Gravity.END);
	}

	public void showAt(View anchor, int position) {
		show(anchor, position);
	}

	public void showAtView(View anchor, int position) {
		show(anchor, position);
	}

	@Override
	public void onClick(View v) {
		popupWindow.dismiss();
		if (listener != null) {
			listener.onMenuItemClick(position, v == deleteView ? 1 : 0);
		}
	}
}
