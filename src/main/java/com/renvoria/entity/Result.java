package com.renvoria.entity;

import java.io.Serializable;

/**
 * Common head of every server answer: {"resultcode":..,"reason":..,"result":..}.
 * Subclasses add the typed result.
 */
public class Result implements Serializable {
	private static final long serialVersionUID = 2762036399717800426L;

	public String resultcode; // "200" when the request succeeded, another code otherwise
	public String reason; // text shown to the user when the request failed

	public String getResultcode() {
		return resultcode;
	}

	public void setResultcode(String resultcode) {
		this.resultcode = resultcode;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
}
