/*
 * Serializable bean for a user's id, nickname, avatar and type, with getters and setters that
 * store values unchecked.
 */
package com.renvoria.entity;

import java.io.Serializable;

/**
 * Id, nickname, avatar and type of a user.
 */
public class TinyUserInfo implements Serializable {
	private static final long serialVersionUID = 3978107862998751498L;

	private Long id;
	private String nickname;
	private String avatar;
	private Integer type; // 用户类型

	/**
	 * The empty constructor lets code fill the bean field by field; the four-argument one sets all
	 * fields at once.
	 */
	public TinyUserInfo() {
	}

	public TinyUserInfo(Long id, String nickname, String avatar, Integer type) {
		this.id = id;
		this.nickname = nickname;
		this.avatar = avatar;
		this.type = type;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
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

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}
}
