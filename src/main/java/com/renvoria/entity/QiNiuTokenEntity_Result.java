/*
 * Wraps the single upload token string as a serializable bean with a getter and setter.
 */
package com.renvoria.entity;

import java.io.Serializable;

/**
 * Payload of QiNiuTokenEntity.
 */
public class QiNiuTokenEntity_Result implements Serializable {
	private static final long serialVersionUID = 2827083663918960985L;

	private String token; // Qiniu upload token

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
