// Stand-in for Umeng social's UMFriend: a friend of the signed-in account.
package com.umeng.socialize.bean;

public class UMFriend {
	private String name;
	private String linkName;

	public String getName() {
		return name;
	}

	public String getLinkName() {
		return linkName;
	}
}
