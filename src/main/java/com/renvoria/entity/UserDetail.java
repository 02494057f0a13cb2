package com.renvoria.entity;

import java.io.Serializable;

/**
 * A user's profile: the user, its dynamic part and, at sign-in, the token.
 */
public class UserDetail implements Serializable {
	private static final long serialVersionUID = 3067137118844593486L;

	private UserInfo userInfo;
	private UserDynamic userDynamic;
	private QiNiuTokenEntity_Result token; // upload token, sent at sign-in
	private Integer reliation; // 与当前用户的关系, -1 when none

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public UserDynamic getUserDynamic() {
		return userDynamic;
	}

	public void setUserDynamic(UserDynamic userDynamic) {
		this.userDynamic = userDynamic;
	}

	public QiNiuTokenEntity_Result getToken() {
		return token;
	}

	public void setToken(QiNiuTokenEntity_Result token) {
		this.token = token;
	}

	public Integer getReliation() {
		return reliation;
	}

	public void setReliation(Integer reliation) {
		this.reliation = reliation;
	}
}
