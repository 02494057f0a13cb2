/*
 * Login response wrapper whose public result field carries a UserDetail.
 */
package com.renvoria.entity;

/**
 * 登录信息
 * 
 */
public class LoginEntity extends Result{

	private static final long serialVersionUID = 6298976385983467084L;
	
	
	
	public UserDetail result; 

	public UserDetail getResult() {
		return result;
	}

	public void setResult(UserDetail result) {
		this.result = result;
	}

	

}
