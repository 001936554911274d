/*
 * Lets a GridView show footer views that each span a full row. addFooterView wraps each footer in
 * a FullWidthLayout and keeps both lists, and setAdapter wraps the given adapter in
 * FooterGridAdapter only when at least one footer exists, so footers must be added first. After
 * each measure the grid passes its column count to the wrapper. The wrapper pads the last item row
 * with invisible cells and then reserves numColumns cells per footer: the first holds the footer
 * container and the rest are blank.
 */
package cn.ralvitor.ecalendar.tools.pull;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;

/**
 * A GridView that can show footer views below its items. Each footer takes a whole row: the grid
 * gets an adapter that pads the last row of items with empty cells and then gives every footer one
 * row, whose first cell is stretched to the grid's width.
 */
public class HeaderFooterGridView extends GridView {

	/**
	 * Footers in the order added; index i pairs with footerContainers index i, and that index is
	 * also the footer's row number in the wrapper.
	 */
	private final ArrayList<View> footerViews = new ArrayList<View>();
	private final ArrayList<FrameLayout> footerContainers = new ArrayList<FrameLayout>();

	public HeaderFooterGridView(Context context) {
		super(context);
	}

	public HeaderFooterGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HeaderFooterGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 添加底部 view，占满一整行。需在 setAdapter 之前调用。
	 */
	public void addFooterView(View v) {
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		// Grid cells are measured at column width, and FullWidthLayout widens this container to
		// the whole grid.
		FrameLayout container = new FullWidthLayout(getContext());
		if (lp != null) {
			v.setLayoutParams(new FrameLayout.LayoutParams(lp.width, lp.height));
			// A grid child needs AbsListView.LayoutParams, while the footer inside the FrameLayout
			// needs FrameLayout.LayoutParams; both take the footer's own width and height.
			container.setLayoutParams(new AbsListView.LayoutParams(lp.width, lp.height));
		}
		container.addView(v);
		footerViews.add(v);
		footerContainers.add(container);
		// Once the wrapper is in place, notifying it makes the grid count the new footer row; with
		// a plain adapter the footer stays hidden until setAdapter is called again.
		ListAdapter adapter = getAdapter();
		if (adapter instanceof FooterGridAdapter) {
			((FooterGridAdapter) adapter).notifyChanged();
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (footerViews.size() > 0) {
			super.setAdapter(new FooterGridAdapter(adapter));
		} else {
			super.setAdapter(adapter);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		ListAdapter adapter = getAdapter();
		// The column count is only settled by measuring, so the wrapper learns it here; a change
		// triggers notifyChanged and a new layout.
		if (adapter instanceof FooterGridAdapter) {
			((FooterGridAdapter) adapter).setNumColumns(getNumColumns());
		}
	}

	/** 宽度总是撑满整个 GridView */
	private class FullWidthLayout extends FrameLayout {
		FullWidthLayout(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Before the grid has been measured this is 0 or less, and the incoming width spec is
			// kept.
			int targetWidth = HeaderFooterGridView.this.getMeasuredWidth()
					- HeaderFooterGridView.this.getPaddingLeft() - HeaderFooterGridView.this.getPaddingRight();
			if (targetWidth > 0) {
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(targetWidth, MeasureSpec.EXACTLY);
			}
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	private class FooterGridAdapter implements WrapperListAdapter {
		private final ListAdapter adapter;
		private int numColumns = 1;
		private final android.database.DataSetObservable observable = new android.database.DataSetObservable();

		FooterGridAdapter(ListAdapter adapter) {
			this.adapter = adapter;
			if (adapter != null) {
				// Changes in the wrapped adapter are passed on to the grid's observers, which
				// registered on this wrapper.
				adapter.registerDataSetObserver(new DataSetObserver() {
					@Override
					public void onChanged() {
						observable.notifyChanged();
					}

					@Override
					public void onInvalidated() {
						observable.notifyInvalidated();
					}
				});
			}
		}

		void setNumColumns(int columns) {
			// Keeps numColumns at least 1, so the division in getPaddedItemsCount can never be by
			// zero.
			if (columns < 1) {
				columns = 1;
			}
			if (numColumns != columns) {
				numColumns = columns;
				notifyChanged();
			}
		}

		void notifyChanged() {
			observable.notifyChanged();
		}

		private int getItemsCount() {
			return adapter == null ? 0 : adapter.getCount();
		}

		/** 数据项所占的格子数（最后一行补满） */
		private int getPaddedItemsCount() {
			int count = getItemsCount();
			// Rounds up to whole rows: 7 items in 3 columns give (7 + 2) / 3 * 3 = 9 cells.
			return (count + numColumns - 1) / numColumns * numColumns;
		}

		@Override
		public int getCount() {
			// With 7 items, 3 columns and 2 footers this gives 9 + 2 * 3 = 15 positions: 7 and 8
			// are padding, 9 to 11 are footer 0's row and 12 to 14 are footer 1's.
			return getPaddedItemsCount() + footerViews.size() * numColumns;
		}

		@Override
		public Object getItem(int position) {
			if (position < getItemsCount()) {
				return adapter.getItem(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			if (position < getItemsCount()) {
				return adapter.getItemId(position);
			}
			return -1;
		}

		@Override
		public boolean hasStableIds() {
			return adapter != null && adapter.hasStableIds();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int itemsCount = getItemsCount();
			if (position < itemsCount) {
				return adapter.getView(position, convertView, parent);
			}
			int padded = getPaddedItemsCount();
			if (position >= padded) {
				int offset = position - padded;
				// Example: with 9 padded cells and 3 columns, position 12 gives offset 3, which is
				// footer index 1 and the first cell of its row, so that footer's container is
				// returned.
				if (offset % numColumns == 0) {
					return footerContainers.get(offset / numColumns);
				}
				// The other cells of a footer row are empty, as tall as the footer.
				View blank = new View(parent.getContext());
				blank.setVisibility(View.INVISIBLE);
				blank.setMinimumHeight(footerContainers.get(offset / numColumns).getHeight());
				return blank;
			}
			// Empty cells that fill the last row of items.
			View blank = new View(parent.getContext());
			blank.setVisibility(View.INVISIBLE);
			return blank;
		}

		@Override
		public int getItemViewType(int position) {
			if (position < getItemsCount()) {
				return adapter.getItemViewType(position);
			}
			// Padding and footer cells get this negative type, which the list's recycler does not
			// reuse, so they need no slot in getViewTypeCount.
			return AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
		}

		@Override
		public int getViewTypeCount() {
			return adapter == null ? 1 : adapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return (adapter == null || adapter.isEmpty()) && footerViews.isEmpty();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			// Padding and footer cells are never clickable, which is also why areAllItemsEnabled
			// returns false.
			return position < getItemsCount() && adapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			observable.registerObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			observable.unregisterObserver(observer);
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return adapter;
		}
	}
}
