// Stand-in for Umeng social's SHARE_MEDIA (the sign-in and share platforms).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA, WEIXIN, WEIXIN_CIRCLE
}
