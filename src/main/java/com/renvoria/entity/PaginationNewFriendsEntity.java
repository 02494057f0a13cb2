/*
 * Response wrapper whose result field holds a PaginationNewFriends page, on top of the fields
 * inherited from Result.
 */
package com.renvoria.entity;

public class PaginationNewFriendsEntity extends com.renvoria.entity.Result {

	private static final long serialVersionUID = 6298976385983467084L;

	public PaginationNewFriends result;

	public PaginationNewFriends getResult() {
		return result;
	}

	public void setResult(PaginationNewFriends result) {
		this.result = result;
	}
}
