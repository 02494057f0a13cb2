/*
 * Response wrapper whose result is a list of NoteUserDialog entries, private here unlike the
 * public result fields of the other wrappers.
 */
package com.renvoria.entity;

import java.util.List;

/**
 * 我的小组
 * 
 */
public class GroupsListEntity extends Result{

	private static final long serialVersionUID = 6298976385983467084L;
	
	
	
	private List<NoteUserDialog> result; 

	public List<NoteUserDialog> getResult() {
		return result;
	}

	public void setResult(List<NoteUserDialog> result) {
		this.result = result;
	}
}
