/*
 * Serializable holder pairing two lists of one element type, a friend list and an already-friends
 * list, each stored and returned as the same reference with no copying or null checks.
 */
package com.renvoria.entity;

import java.io.Serializable;
import java.util.List;

public class AddressBook<T> implements Serializable{
	private static final long serialVersionUID = 9138987050388913165L;
	// 好友列表
    private List<T> friendList;
    // 已经是朋友列表
    private List<T> alreadyList;

    public List<T> getAlreadyList() {
	return alreadyList;
    }

    public void setAlreadyList(List<T> alreadyList) {
	this.alreadyList = alreadyList;
    }

    public List<T> getFriendList() {
	return friendList;
    }

    public void setFriendList(List<T> friendList) {
	this.friendList = friendList;
    }
}
