/*
 * Pairs a social-platform friend, a UMFriend, with its matching ShortUserInfo and a friend type
 * that starts at 2.
 */
package com.renvoria.entity;

import com.umeng.socialize.bean.UMFriend;

/** 
 * 微博好友类
 * 
 */
public class MyWeiboEntity { 
	private UMFriend umFriendEntity=null;

	private ShortUserInfo shortUserInfo=null;
	private Integer friendType=2;//默认等于2
	
	
	
	public UMFriend getUmFriendEntity() {
		return umFriendEntity;
	}



	public void setUmFriendEntity(UMFriend umFriendEntity) {
		this.umFriendEntity = umFriendEntity;
	}



	public ShortUserInfo getShortUserInfo() {
		return shortUserInfo;
	}



	public void setShortUserInfo(ShortUserInfo shortUserInfo) {
		this.shortUserInfo = shortUserInfo;
		// Copies the friend type from a non-null ShortUserInfo; with null, the earlier value, 2 by
		// default, is kept, and setFriendType can still change it later.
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
