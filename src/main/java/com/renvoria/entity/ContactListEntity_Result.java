/*
 * Contact-list payload that is itself a Result, carrying a count of new friends that starts at 0
 * and a list of UserInfo contacts.
 */
package com.renvoria.entity;

import java.util.ArrayList;

/**
 * 朋友的列表返回结果
 * 
 */
public class ContactListEntity_Result extends Result{

	private static final long serialVersionUID = 6298976385983467084L;
	
	private int userNewFriendCount=0; 
	
	
	public int getUserNewFriendCount() {
		return userNewFriendCount;
	}

	public void setUserNewFriendCount(int userNewFriendCount) {
		this.userNewFriendCount = userNewFriendCount;
	}

	/**
	 * Public as well as exposed through accessors, so it can be read or assigned directly; it
	 * stays null until set.
	 */
	public ArrayList<UserInfo> userContactInfo;
	


	public ArrayList<UserInfo> getUserContactInfo() {
		return userContactInfo;
	}
	

	public void setUserContactInfo(ArrayList<UserInfo> userContactInfo) {
		this.userContactInfo = userContactInfo;
	}
	
	

}
