/*
 * Response wrapper whose result field holds a QiNiuTokenEntity_Result, on top of the fields
 * inherited from Result.
 */
package com.renvoria.entity;

public class QiNiuTokenEntity extends Result {

	private static final long serialVersionUID = 6298976385983467084L;

	public QiNiuTokenEntity_Result result;

	public QiNiuTokenEntity_Result getResult() {
		return result;
	}

	public void setResult(QiNiuTokenEntity_Result result) {
		this.result = result;
	}
}
