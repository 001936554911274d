package cn.ralvitor.ecalendar.tools.notice;

import java.util.Comparator;

import cn.ralvitor.ecalendar.bean.ExtendedEvent;

public class EventComparator implements Comparator {
		
		@Override
		public int compare(Object event1, Object event2) {
			return compareEvents((ExtendedEvent) event1,
					(ExtendedEvent) event2);
		}

		
		private int sortKey = 0;
		
		public EventComparator(int id){
			sortKey = id;
		}
		
		
		/**
		 * Sort order: the event whose id equals sortKey comes first, non-remind events before
		 * remind ones, non-negative colors before negative ones, then by color, and equal colors
		 * by hour and minute.
		 */
		public int compareEvents(ExtendedEvent event1, ExtendedEvent event2) {
			
			if(event1.id == sortKey){
				return -1;
			}
			
			if(event2.id == sortKey){
				return 1;
			}
			
			// Only a mismatch decides here; when both or neither are reminders the color checks
			// follow.
			if (event1.isRemind || event2.isRemind) {
				if (event1.isRemind && !event2.isRemind) {
					return 1;
				}
				if (event2.isRemind && !event1.isRemind) {
					return -1;
				}
			} 

			if ((event1.color < 0 && event2.color >= 0) || (event1.color >=0 && event2.color < 0)) {
				if (event1.color < 0) {
					return 1;
				}
				return -1;
			} else if (event1.color == event2.color) {
				if (event1.hour > event2.hour) {
					return 1;
				} else if (event1.hour < event2.hour) {
					return -1;
				} else {
					if (event1.minute > event2.minute) {
						return 1;
					} else if (event1.minute < event2.minute) {
						return -1;
					} else {
						return 0;
					}
				}
			} else {
				// Equal colors were handled above, so the tie case never reaches here.
				// Non-negative colors sort ascending; negative ones descending, for example -1
				// before -5.
				if (event1.color >=0 && event2.color >= 0) {
					if (event1.color >= event2.color) {
						return 1;
					}
					return -1;
				} else {
					if (event1.color < event2.color) {
						return 1;
					}
					return -1;
				}
				
			}
		}
	}
