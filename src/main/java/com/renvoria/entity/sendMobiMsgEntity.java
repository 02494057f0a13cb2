package com.renvoria.entity;

/**
 * Answer of the request that sends a verification code to a phone.
 */
public class sendMobiMsgEntity extends Result {
	private static final long serialVersionUID = 5111062497292025686L;

	public String result; // the verification code sent by SMS

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
