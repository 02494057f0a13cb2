/*
 * Response wrapper whose result field holds a PaginationNoteUserDialog page, on top of the fields
 * inherited from Result.
 */
package com.renvoria.entity;

public class PaginationNoteUserDialogEntity extends Result {

	private static final long serialVersionUID = 6298976385983467084L;

	public PaginationNoteUserDialog result;

	public PaginationNoteUserDialog getResult() {
		return result;
	}

	public void setResult(PaginationNoteUserDialog result) {
		this.result = result;
	}
}
