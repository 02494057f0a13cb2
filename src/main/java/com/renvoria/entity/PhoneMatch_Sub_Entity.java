/*
 * Contact-book match result that splits found users into two ShortUserInfo lists. friendList holds
 * matched users and alreadyList holds those already befriended. The class itself also extends
 * Result.
 */
package com.renvoria.entity;

import java.util.ArrayList;

public class PhoneMatch_Sub_Entity extends Result {
	private static final long serialVersionUID = 6298976385983467084L;

	/**
	 * 通讯录匹配好友
	 */
	private ArrayList<ShortUserInfo> friendList;
	public ArrayList<ShortUserInfo> getAlreadyList() {
		return alreadyList;
	}
	public void setAlreadyList(ArrayList<ShortUserInfo> alreadyList) {
		this.alreadyList = alreadyList;
	}
	public ArrayList<ShortUserInfo> getFriendList() {
		return friendList;
	}
	public void setFriendList(ArrayList<ShortUserInfo> friendList) {
		this.friendList = friendList;
	}

	/**
	 * 已经是好友的用户
	 */
	private ArrayList<ShortUserInfo> alreadyList;
}
