/*
 * Stands apart from UserInfo rather than extending it, so it cannot be passed where a UserInfo is
 * expected, and it carries no password, sex or phone.
 */
package Bean;

import java.io.Serializable;

/**
 * Id, account, nickname and avatar of a user.
 */
public class TinyUserInfo implements Serializable
{
	private static final long serialVersionUID = 2461015277773586332L;

	/**
	 * Null until set.
	 */
	private Long id;
	private String account;
	private String nickname;
	private String avatar;

	public Long getId()
	{
		return id;
	}

	public void setId(Long id)
	{
		this.id = id;
	}

	public String getAccount()
	{
		return account;
	}

	public void setAccount(String account)
	{
		this.account = account;
	}

	public String getNickname()
	{
		return nickname;
	}

	public void setNickname(String nickname)
	{
		this.nickname = nickname;
	}

	public String getAvatar()
	{
		return avatar;
	}

	public void setAvatar(String avatar)
	{
		this.avatar = avatar;
	}
}
