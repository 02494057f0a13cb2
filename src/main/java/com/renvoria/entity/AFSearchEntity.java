/*
 * Response wrapper that adds a single UserInfo payload, in the public result field, to Result.
 */
package com.renvoria.entity;

/** 
 * 搜索成功返回结果
 *
 */
public class AFSearchEntity extends Result {

	private static final long serialVersionUID = 6298976385983467084L;
	
	public UserInfo result;
	
	

	public UserInfo getResult() {
		return result;
	}

	public void setResult(UserInfo result) {
		this.result = result;
	} 
	
	
	

}
