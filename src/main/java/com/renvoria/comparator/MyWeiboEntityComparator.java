/*
 * Orders MyWeiboEntity objects by the natural ordering of their friend type values.
 */
package com.renvoria.comparator;

import com.renvoria.entity.MyWeiboEntity;

import java.util.Comparator;

public class MyWeiboEntityComparator implements Comparator<MyWeiboEntity>{

	@Override
	public int compare(MyWeiboEntity o1, MyWeiboEntity o2) {
		
		return o1.getFriendType().compareTo(o2.getFriendType());
	}

}
