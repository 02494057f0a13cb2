/*
 * Holds one reply to a scene: who wrote it, who it answers if anyone, the text and the time it was
 * made. Both users are full UserInfo objects.
 */
package Bean;

import java.io.Serializable;
import java.util.Date;

/**
 * A reply to a scene.
 */
public class LocaleReplyVO implements Serializable
{
	private static final long serialVersionUID = 3038109165129541034L;

	private UserInfo userInfo; // the replying user
	private UserInfo atUserInfo; // the user replied to, or null
	private String content;
	private Date createTime;

	public UserInfo getUserInfo()
	{
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo)
	{
		this.userInfo = userInfo;
	}

	/**
	 * Returns null for a reply that answers no one, so callers must check before reading its
	 * fields.
	 */
	public UserInfo getAtUserInfo()
	{
		return atUserInfo;
	}

	public void setAtUserInfo(UserInfo atUserInfo)
	{
		this.atUserInfo = atUserInfo;
	}

	public String getContent()
	{
		return content;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public Date getCreateTime()
	{
		return createTime;
	}

	public void setCreateTime(Date createTime)
	{
		this.createTime = createTime;
	}
}
