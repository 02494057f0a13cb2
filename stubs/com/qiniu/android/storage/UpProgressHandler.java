// Stand-in for the Qiniu Android SDK's UpProgressHandler (upload progress callback).
package com.qiniu.android.storage;

public interface UpProgressHandler {
	void progress(String key, double percent);
}
