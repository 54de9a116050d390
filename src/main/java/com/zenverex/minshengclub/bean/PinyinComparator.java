package com.zenverex.minshengclub.bean;

import java.util.Comparator;

public class PinyinComparator implements Comparator<AirportSite> {
	@Override
	public int compare(AirportSite o1, AirportSite o2) {

		// An initial of "#" sorts after all others, and two "#" are equal; otherwise initials
		// compare lexically. getInitial() must be non-null.
		if (o2.getInitial().equals("#")) {
			return o1.getInitial().equals("#") ? 0 : -1;
		} else if (o1.getInitial().equals("#")) {
			return 1;
		} else {
			return o1.getInitial().compareTo(o2.getInitial());
		}
	}
}
