/*
 * Response wrapper holding a list of ShortUserInfo as its result, beside the fields inherited from
 * Result.
 */
package com.renvoria.entity;

import java.util.List;

public class PaginationMatchFriends extends Result  {

	private List<ShortUserInfo> result;

	public List<ShortUserInfo> getResult() {
		return result;
	}

	public void setResult(List<ShortUserInfo> results) {
		this.result = results;
	}
	
}
