/*
 * Response wrapper whose public result field holds a ContactListEntity_Result with the contacts
 * and new-friend count.
 */
package com.renvoria.entity;

/**
 * 好友列表
 * 
 */
public class ContactListEntity extends Result{

	private static final long serialVersionUID = 6298976385983467084L;
	
	
	
	public ContactListEntity_Result result; 

	public ContactListEntity_Result getResult() {
		return result;
	}

	public void setResult(ContactListEntity_Result result) {
		this.result = result;
	}

	

}
