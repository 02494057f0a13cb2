/*
 * Sorts users by the ename string, forcing "@" to the front and "#" to the end, and uses plain
 * String ordering for all other values.
 */
package com.renvoria.comparator;

import com.renvoria.entity.UserInfo;

import java.util.Comparator;

public class PinyinComparator_UserInfo implements Comparator<UserInfo> {

	@Override
	public int compare(UserInfo o1, UserInfo o2) {
		// Equal names return 0 first, so two "@" or two "#" entries compare as equal.
		if (o1.getEname().equals(o2.getEname())) {
			return 0;
		}
		if ((o1.getEname().equals("@")) || (o2.getEname().equals("#"))) {
			// 保证@排在最前、#排在最后
			return -1;
		} else if ((o1.getEname().equals("#")) || (o2.getEname().equals("@"))) {
			return 1;
		} else {
			return o1.getEname().compareTo(o2.getEname()); // 按照名字排序
		}
	}

}
