/*
 * Response wrapper whose public result field carries a single NoteContent message.
 */
package com.renvoria.entity;

/**
 * 对话内容
 * 
 */
public class NoteContentEntity extends Result{

	private static final long serialVersionUID = 6298976385983467084L;
	
	public NoteContent result; 

	public NoteContent getResult() {
		return result;
	}

	public void setResult(NoteContent result) {
		this.result = result;
	}

	

}
