// Stand-in for ShareSDK's QQ zone platform (see cn.sharesdk.framework.Platform).
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {
	public static final String NAME = "QZone";

	public QZone() {
	}

	@Override
	public String getName() {
		return NAME;
	}
}
