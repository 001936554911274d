package cn.ralvitor.ecalendar.tools.notebook;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * The pictures of a record in rows. The list given ends with an empty entry, the "add" slot,
 * which is shown while fewer than the maximum pictures are chosen. The list is the caller's:
 * the callback removes entries from it, and the rows are laid out again afterwards.
 */
public class RecordPicturesView implements ImageItemView.ImageOpeListener {

	/**
	 * A picture was removed, or a picture (or the add slot, with an empty path) was tapped.
	 */
	public interface ImageActionCallback {
		void onImageRemoved(String path, ImageItemView view, int index);

		void onImageClicked(String path, ImageItemView view);
	}

	private final Activity activity;
	private final LinearLayout rootLayout;
	private ArrayList<String> paths = new ArrayList<String>();
	private int perRow = 5;
	private int maxCount = 9;
	private boolean editable = true;
	private ImageActionCallback callback;

	public RecordPicturesView(Activity activity) {
		this.activity = activity;
		rootLayout = new LinearLayout(activity);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
	}

	public View getRecordsPicturesView() {
		return rootLayout;
	}

	public void setRecordsPicturesListener(ImageActionCallback callback) {
		this.callback = callback;
	}

	/**
	 * @param perRow   pictures in a row
	 * @param paths    the pictures, ending with the empty add slot
	 * @param maxCount the most pictures allowed
	 * @param editable whether pictures can be removed
	 */
	public void setData(int perRow, ArrayList<String> paths, int maxCount, boolean editable) {
		this.perRow = Math.max(1, perRow);
		this.paths = paths == null ? new ArrayList<String>() : paths;
		this.maxCount = maxCount;
		this.editable = editable;
		layoutPictures();
	}

	public void initPictures(int perRow, ArrayList<String> paths, int maxCount, boolean editable) {
		setData(perRow, paths, maxCount, editable);
	}

	private void layoutPictures() {
		rootLayout.removeAllViews();
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
				activity.getResources().getDisplayMetrics());
		int size = (activity.getResources().getDisplayMetrics().widthPixels - padding * 2) / perRow;
		int pictureCount = 0;
		for (String path : paths) {
			if (!TextUtils.isEmpty(path)) {
				pictureCount++;
			}
		}
		LinearLayout row = null;
		int inRow = 0;
		for (int i = 0; i < paths.size(); i++) {
			String path = paths.get(i);
			boolean addSlot = TextUtils.isEmpty(path);
			if (addSlot && (!editable || pictureCount >= maxCount)) {
				continue;
			}
			if (row == null || inRow == perRow) {
				row = new LinearLayout(activity);
				row.setOrientation(LinearLayout.HORIZONTAL);
				row.setGravity(Gravity.LEFT);
				rootLayout.addView(row);
				inRow = 0;
			}
			ImageItemView item = new ImageItemView(activity, path, i, size);
			if (addSlot) {
				item.bind("", false);
				item.setAddImage();
			} else {
				item.bind(path, editable);
			}
			item.setImageOpeListener(this);
			row.addView(item, new LinearLayout.LayoutParams(size, size));
			inRow++;
		}
	}

	@Override
	public void onImageClick(String url, ImageItemView itemView) {
		if (callback != null) {
			callback.onImageClicked(url, itemView);
		}
	}

	@Override
	public void onDeleteClick(String url, ImageItemView itemView, int index) {
		if (callback != null) {
			callback.onImageRemoved(url, itemView, index);
		}
		layoutPictures();
	}
}
