package com.renvoria.entity;

import java.io.Serializable;

/**
 * A row of the WeChat invite list.
 */
public class AFWeiXinEntity implements Serializable {
	private static final long serialVersionUID = 2243851354560266132L;

	private String name;
	private int resID; // drawable shown beside the name

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getResID() {
		return resID;
	}

	public void setResID(int resID) {
		this.resID = resID;
	}
}
