/*
 * Pairs a phone contact's sort entry with its matching ShortUserInfo and a friend type. The friend
 * type starts at 2 and is overwritten from ShortUserInfo whenever a non-null one is set.
 */
package com.renvoria.entity;

import huahua.contactsfragment.ContactsCursor;

/** 
 * android通讯录联系人对象
 * 
 */
public class MyTxlEntity {
  
	private ContactsCursor.SortEntry sortEntity=null;

	private ShortUserInfo shortUserInfo=null;
	private Integer friendType=2;//默认等于2

	 
	

	public ContactsCursor.SortEntry getSortEntity() {
		return sortEntity;
	}



	public void setSortEntity(ContactsCursor.SortEntry sortEntity) {
		this.sortEntity = sortEntity;
	}



	public ShortUserInfo getShortUserInfo() {
		return shortUserInfo;
	}



	public void setShortUserInfo(ShortUserInfo shortUserInfo) {
		this.shortUserInfo = shortUserInfo;
		// A null ShortUserInfo leaves the current friend type as it is rather than resetting it to
		// 2.
		if(shortUserInfo!=null){
			friendType=shortUserInfo.getFriendType();
		}
	}



	public Integer getFriendType() {
		return friendType;
	}



	public void setFriendType(Integer friendType) {
		this.friendType = friendType;
	}
	
	
  
	
	

}
