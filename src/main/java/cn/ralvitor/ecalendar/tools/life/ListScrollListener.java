package cn.ralvitor.ecalendar.tools.life;

import android.view.View;
import android.widget.AbsListView;

import cn.ralvitor.ecalendar.common.customviews.ETListView;

/**
 * Records the visible range while scrolling. When scrolling stops, it loads the next page and
 * shows or hides the back-to-top button.
 */
class ListScrollListener implements AbsListView.OnScrollListener {
	final LifeTabPage owner;
		ListScrollListener(LifeTabPage tab) {
			owner = tab;
		}
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case ETListView.SCROLL_STATE_FLING:
				break;
			case ETListView.SCROLL_STATE_IDLE:
				owner.trackAdExposure();
				// Positions include header rows, so this fires slightly before the last item
				// scrolls into view.
				if (owner.lastVisible >= owner.items
						.size()) {
					// Stops at the last page and never starts a second load while one is running.
					if (owner.page < owner.totalPages
							&& !owner.loading) {
						owner.loadPage(owner.page + 1, true);
					}
				}

				// Shown only once the first visible row is past position 5.
				if (owner.firstVisible > 5) {
					owner.backTopButton.setVisibility(View.VISIBLE);
				} else {
					owner.backTopButton.setVisibility(View.GONE);
				}
				break;
			case ETListView.SCROLL_STATE_TOUCH_SCROLL:
				break;
			default:
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			owner.firstVisible = firstVisibleItem;
			owner.lastVisible = firstVisibleItem + visibleItemCount;
		}
	};
