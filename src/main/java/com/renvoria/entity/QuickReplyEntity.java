/*
 * Response wrapper carrying one QuickReply as its result, on top of the fields inherited from
 * Result.
 */
package com.renvoria.entity;

public class QuickReplyEntity extends Result {

	private static final long serialVersionUID = 6298976385983467084L;

	public QuickReply result;

	public QuickReply getResult() {
		return result;
	}

	public void setResult(QuickReply result) {
		this.result = result;
	}
}
