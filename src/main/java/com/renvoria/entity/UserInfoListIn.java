/*
 * Holds a list of UserInfo that starts empty. The setter replaces the list and returns this, so
 * calls can be chained.
 */
package com.renvoria.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用户
 *   修改信息入参发送实体
 */
public class UserInfoListIn implements Serializable {

	private ArrayList<UserInfo> userInfoList = new ArrayList<UserInfo>();

	public ArrayList<UserInfo> getUserInfoList() {
		// Returns the held list itself, so adding to or clearing it changes this object.
		return userInfoList;
	}

	public UserInfoListIn setUserInfoList(ArrayList<UserInfo> userInfoList) {
		this.userInfoList = userInfoList;
		return this;
	}

}
