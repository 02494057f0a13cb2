// Stand-in for the contact-book ContactBean: one phone contact and its match on the server.
package com.suntek.contact.model;

import Bean.UserMatchVO3;

public class ContactBean {
	private String desplayName;
	private String phoneNum;
	private String sortKey;
	private Long photoId;
	private String lookUpKey;
	private Integer friendType;
	private UserMatchVO3 userMatchVO3;

	public ContactBean() {
	}

	public String getDesplayName() {
		return desplayName;
	}

	public void setDesplayName(String desplayName) {
		this.desplayName = desplayName;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getSortKey() {
		return sortKey;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	public void setPhotoId(Long photoId) {
		this.photoId = photoId;
	}

	public void setLookUpKey(String lookUpKey) {
		this.lookUpKey = lookUpKey;
	}

	public Integer getFriendType() {
		return friendType;
	}

	public void setFriendType(Integer friendType) {
		this.friendType = friendType;
	}

	public UserMatchVO3 getUserMatchVO3() {
		return userMatchVO3;
	}

	public void setUserMatchVO3(UserMatchVO3 userMatchVO3) {
		this.userMatchVO3 = userMatchVO3;
	}
}
