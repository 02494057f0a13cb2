/*
 * Response wrapper whose result field holds a PhoneMatch_Sub_Entity, on top of the fields
 * inherited from Result.
 */
package com.renvoria.entity;

public class PhoneMatchEntity extends Result {
	private static final long serialVersionUID = 6298976385983467084L;

	public PhoneMatch_Sub_Entity result;

	public PhoneMatch_Sub_Entity getResult() {
		return result;
	}
	public void setResult(PhoneMatch_Sub_Entity result) {
		this.result = result;
	}
}
