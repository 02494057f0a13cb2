/*
 * Orders MyTxlEntity objects by the natural ordering of their friend type values.
 */
package com.renvoria.comparator;

import com.renvoria.entity.MyTxlEntity;

import java.util.Comparator;

public class MyTxlEntityComparator implements Comparator<MyTxlEntity>{

	@Override
	public int compare(MyTxlEntity o1, MyTxlEntity o2) {
		
		return o1.getFriendType().compareTo(o2.getFriendType());
	}

}
