package cn.ralvitor.ecalendar;

import android.widget.AbsListView;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.tools.life.LifeItemData;

/**
 * Keeps the owner's year, month and day in step with the top visible row of the day list, and
 * queues loading of the neighbouring month in the scroll direction.
 */
class ListScrollListener implements AbsListView.OnScrollListener {
	final LifeDayListView owner;

	ListScrollListener(LifeDayListView lifeDayListView) {
		this.owner = lifeDayListView;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// Runs only when the first visible row differs from the one stored in listView on the last
		// call.
		if (firstVisibleItem != this.owner.lastFirstVisibleItem) {
			this.owner.lastFirstVisibleItem = firstVisibleItem;
			this.owner.lastVisibleItemCount = visibleItemCount;
			// Adapter positions do not count header rows, so they are subtracted; a negative
			// result means a header is on top.
			int position = firstVisibleItem - this.owner.listView.getHeaderViewsCount();
			if ((position < this.owner.adapter.getItems().size()) && (position >= 0)) {
				LifeItemData itemData = (LifeItemData) this.owner.adapter.getItems().get(position);
				if ((itemData != null) && (this.owner.isVisible)) {
					// Months are compared as year * 100 + month
					Integer currentKey = Integer.valueOf(100 * this.owner.year
							+ this.owner.month);
					Integer itemKey = Integer.valueOf(100 * itemData.year
							+ itemData.month);
					// Items lying against the scroll direction are ignored
					if (((this.owner.discoverState == 1) && (currentKey
							.intValue() > itemKey.intValue()))
							|| ((this.owner.discoverState == 2) && (currentKey
									.intValue() < itemKey.intValue()))) {
						return;
					}
					if ((itemData.year != this.owner.year)
							|| (itemData.month != this.owner.month)
							|| (this.owner.isLoading)) {
						this.owner.year = itemData.year;
						this.owner.month = itemData.month;
						this.owner.day = itemData.day;
						if (!this.owner.isLoading) {
							this.owner.isLoading = true;
						}
						AppUtils.logDebug("jdoe--->date_header:"
								+ itemData.displayText);
						AppUtils.logDebug("jdoe--->date_header scrollType:"
								+ this.owner.discoverState);
						// Scrolling in state 1 away from the first day, or in state 2 before day
						// 28, queues the neighbouring month after 100 ms. A key mapped to false
						// has already been filled, so it is not requested again.
						if ((this.owner.discoverState == 1) && (this.owner.day > 1)) {
							this.owner.isLoading = false;
							int[] nextDate = this.owner.nextMonth(
									this.owner.year, this.owner.month);
							Integer nextKey = Integer
									.valueOf(100 * nextDate[0] + nextDate[1]);
							if (!this.owner.expandedMonths.containsKey(nextKey)
									|| ((Boolean) this.owner.expandedMonths
											.get(nextKey)).booleanValue()) {
								this.owner.handler.postDelayed(new NextMonthTask(
										this, nextDate), 100L);
							}
						} else if ((this.owner.discoverState == 2) && (this.owner.day < 28)) {
							this.owner.isLoading = false;
							int[] previousDate = this.owner.previousMonth(
									this.owner.year, this.owner.month);
							Integer previousKey = Integer
									.valueOf(100 * previousDate[0] + previousDate[1]);
							if (!this.owner.expandedMonths.containsKey(previousKey)
									|| ((Boolean) this.owner.expandedMonths
											.get(previousKey)).booleanValue()) {
								this.owner.handler.postDelayed(new PrevMonthTask(
										this, previousDate), 100L);
							}
						}
					} else {
						this.owner.isLoading = false;
						this.owner.year = itemData.year;
						this.owner.month = itemData.month;
						this.owner.day = itemData.day;
					}
					this.owner.listener.onDateChanged(2, -1, itemData.year,
							itemData.month, itemData.day, itemData.title,
							itemData.content, itemData.extra);
				}
			}
		}
		// The last visible row is checked on every call, even when the first row is unchanged.
		// Positions outside the item list end the call.
		int lastPosition = view.getLastVisiblePosition()
				+ this.owner.listView.getHeaderViewsCount();
		if ((lastPosition >= this.owner.adapter.getItems().size()) || (lastPosition < 0))
			return;
		LifeItemData lastItemData = (LifeItemData) this.owner.adapter.getItems().get(lastPosition);
		this.owner.showDiscoverGuide(lastItemData);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// When idle, message 6 is sent and isLoaded is cleared. Any other state sets isLoaded.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			this.owner.handler.sendEmptyMessage(6);
			this.owner.isLoaded = false;
			if (this.owner.listener != null)
				this.owner.listener.onPageSelected(this.owner.discoverState);
		} else {
			this.owner.isLoaded = true;
		}
	}
}
