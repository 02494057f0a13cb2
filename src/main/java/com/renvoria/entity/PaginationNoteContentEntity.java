/*
 * Response wrapper whose result field holds a PaginationNoteContent page, on top of the fields
 * inherited from Result.
 */
package com.renvoria.entity;

public class PaginationNoteContentEntity extends Result {
	private static final long serialVersionUID = 6298976385983467084L;

	public PaginationNoteContent result;

	public PaginationNoteContent getResult() {
		return result;
	}

	public void setResult(PaginationNoteContent result) {
		this.result = result;
	}
}
