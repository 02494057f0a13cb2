// Stand-in for the Qiniu Android SDK's UploadOptions: the x: params, mime type and callbacks of one upload.
package com.qiniu.android.storage;

import java.util.HashMap;
import java.util.Map;

public final class UploadOptions {
	final Map<String, String> params;
	final String mimeType;
	final boolean checkCrc;
	final UpProgressHandler progressHandler;
	final UpCancellationSignal cancellationSignal;

	public UploadOptions(Map<String, String> params, String mimeType, boolean checkCrc,
			UpProgressHandler progressHandler, UpCancellationSignal cancellationSignal) {
		// Only the custom "x:" parameters travel with the upload.
		this.params = new HashMap<String, String>();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (e.getKey() != null && e.getKey().startsWith("x:") && e.getValue() != null) {
					this.params.put(e.getKey(), e.getValue());
				}
			}
		}
		this.mimeType = mimeType == null || mimeType.length() == 0 ? "application/octet-stream" : mimeType;
		this.checkCrc = checkCrc;
		this.progressHandler = progressHandler;
		this.cancellationSignal = cancellationSignal;
	}
}
