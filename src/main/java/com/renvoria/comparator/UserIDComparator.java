/*
 * Orders user IDs ascending by their Long value.
 */
package com.renvoria.comparator;

import java.util.Comparator;

public class UserIDComparator implements Comparator<Long>{

	@Override
	public int compare(Long o1, Long o2) {
		return o1.compareTo(o2);
	}

}
