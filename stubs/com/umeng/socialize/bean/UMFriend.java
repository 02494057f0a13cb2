// Stand-in for Umeng social's UMFriend: a friend of the signed-in account.
package com.umeng.socialize.bean;

public class UMFriend {
	private String fid;
	private String name;
	private String linkName;

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLinkName() {
		return linkName;
	}

	public void setLinkName(String linkName) {
		this.linkName = linkName;
	}
}
