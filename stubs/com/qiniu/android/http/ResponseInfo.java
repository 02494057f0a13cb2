// Stand-in for the Qiniu Android SDK's ResponseInfo: the outcome of one upload.
package com.qiniu.android.http;

public final class ResponseInfo {
	public static final int NetworkError = -1;
	public static final int Cancelled = -2;

	public final int statusCode;
	public final String error;

	public ResponseInfo(int statusCode, String error) {
		this.statusCode = statusCode;
		this.error = error;
	}

	public String toString() {
		return "{ResponseInfo statusCode:" + statusCode + ", error:" + error + "}";
	}
}
