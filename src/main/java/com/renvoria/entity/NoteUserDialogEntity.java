/*
 * Response wrapper carrying one NoteUserDialog as its result, on top of the fields inherited from
 * Result.
 */
package com.renvoria.entity;

public class NoteUserDialogEntity extends Result {

	private static final long serialVersionUID = -1718815820309253973L;

	private NoteUserDialog result; 

	public NoteUserDialog getResult() {
		return result;
	}

	public void setResult(NoteUserDialog result) {
		this.result = result;
	}
	
	
}
