package com.renvoria.entity;

import java.io.Serializable;

/**
 * Score given to the app by the user.
 */
public class AppScore implements Serializable {
	private static final long serialVersionUID = 1262763461327448086L;

	private String userId;
	private int softFunction; // score of the functions
	private int experience; // score of the experience

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getSoftFunction() {
		return softFunction;
	}

	public void setSoftFunction(int softFunction) {
		this.softFunction = softFunction;
	}

	public int getExperience() {
		return experience;
	}

	public void setExperience(int experience) {
		this.experience = experience;
	}
}
