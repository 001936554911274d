package cn.ralvitor.ecalendar;

import java.util.Comparator;

class IntegerComparator implements Comparator {

	final CalendarAdapter owner;
	
	IntegerComparator(CalendarAdapter owner) {
		this.owner = owner;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
        return compareIntegers((Integer) lhs, (Integer) rhs);
	}

	public int compareIntegers(final Integer integer, final Integer integer1) {
		return integer - integer1;
	}
}
