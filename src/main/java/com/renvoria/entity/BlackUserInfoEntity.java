/*
 * Response wrapper that adds a paginated blacklist payload, PaginationBlackUserInfo, in its public
 * result field to Result.
 */
package com.renvoria.entity;

/**
 * 黑名单
 * 
 */
public class BlackUserInfoEntity extends Result{

	private static final long serialVersionUID = 6298976385983467084L;
	
	
	
	public PaginationBlackUserInfo result; 

	public PaginationBlackUserInfo getResult() {
		return result;
	}

	public void setResult(PaginationBlackUserInfo result) {
		this.result = result;
	}

	

}
