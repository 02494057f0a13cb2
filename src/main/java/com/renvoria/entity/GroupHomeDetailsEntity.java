/*
 * Response wrapper whose public result field carries one NoteUserDialog_Group holding a group's
 * details.
 */
package com.renvoria.entity;

/**
 * 小组详细信息
 * 
 */
public class GroupHomeDetailsEntity extends Result{

	private static final long serialVersionUID = 6298976385983467084L;
	
	
	
	public NoteUserDialog_Group result; 

	public NoteUserDialog_Group getResult() {
		return result;
	}

	public void setResult(NoteUserDialog_Group result) {
		this.result = result;
	}

	

}
