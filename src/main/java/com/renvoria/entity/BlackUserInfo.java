/*
 * Holds one blocked user's id, nickname and avatar as a plain serializable bean; each getter
 * returns what its setter stored, with no checks.
 */
package com.renvoria.entity;

import java.io.Serializable;

/**
 * One row of the blacklist.
 */
public class BlackUserInfo implements Serializable {
	private static final long serialVersionUID = 1572290932368211799L;

	private Long userId; // id of the blocked user
	private String nickname;
	private String avatar;

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
