package com.renvoria.entity;

import java.io.Serializable;

/**
 * Feedback sent by the user from the settings.
 */
public class AppFeedBack implements Serializable {
	private static final long serialVersionUID = 2134161030391610339L;

	private String userId;
	private String idea; // the feedback text

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getIdea() {
		return idea;
	}

	public void setIdea(String idea) {
		this.idea = idea;
	}
}
