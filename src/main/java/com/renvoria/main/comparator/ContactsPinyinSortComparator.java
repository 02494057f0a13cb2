package com.renvoria.main.comparator;

import java.util.Comparator;

import Bean.UserContactsVo;

/**
 * Sorts contacts by their pinyin letter (getEname): "@" first, "#" (and contacts without a
 * letter) last, the rest alphabetically.
 */
public class ContactsPinyinSortComparator implements Comparator<UserContactsVo> {

	@Override
	public int compare(UserContactsVo o1, UserContactsVo o2) {
		String e1 = o1.getEname() == null || o1.getEname().length() == 0 ? "#" : o1.getEname();
		String e2 = o2.getEname() == null || o2.getEname().length() == 0 ? "#" : o2.getEname();
		if (e1.equals(e2)) {
			return 0;
		} else if (e1.equals("@") || e2.equals("#")) {
			// 保证@排在最前、#排在最后
			return -1;
		} else if (e1.equals("#") || e2.equals("@")) {
			return 1;
		} else {
			return e1.compareTo(e2); // 按照名字排序
		}
	}
}
