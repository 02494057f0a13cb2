/*
 * Holds a user's account and profile data and is the shared user type of the model:
 * DialogueListUserInfo and UserContactsVo extend it, and scenes, replies, exercises and sign-in
 * answers hold it as userInfo.
 */
package Bean;

import java.io.Serializable;

/**
 * A user of the app.
 */
public class UserInfo implements Serializable
{
	/**
	 * Subclasses declare their own serialVersionUID; changing this one breaks reading back objects
	 * serialized with the old value.
	 */
	private static final long serialVersionUID = 2759272933007917351L;

	/**
	 * Null until set.
	 */
	private Long id;
	private String account;
	private String pwd;
	private String nickname;
	private String ename;
	private String avatar;
	/**
	 * Boxed: null means unknown, which LocaleDialog.getSex turns into -1.
	 */
	private Integer sex;
	private String feeling;
	private String phone;
	/**
	 * Boxed codes, null until set.
	 */
	private Integer platform;
	private Integer type;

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

	public String getPwd()
	{
		return pwd;
	}

	public void setPwd(String pwd)
	{
		this.pwd = pwd;
	}

	public String getNickname()
	{
		return nickname;
	}

	public void setNickname(String nickname)
	{
		this.nickname = nickname;
	}

	public String getEname()
	{
		return ename;
	}

	public void setEname(String ename)
	{
		this.ename = ename;
	}

	public String getAvatar()
	{
		return avatar;
	}

	public void setAvatar(String avatar)
	{
		this.avatar = avatar;
	}

	public Integer getSex()
	{
		return sex;
	}

	public void setSex(Integer sex)
	{
		this.sex = sex;
	}

	public String getFeeling()
	{
		return feeling;
	}

	public void setFeeling(String feeling)
	{
		this.feeling = feeling;
	}

	public String getPhone()
	{
		return phone;
	}

	public void setPhone(String phone)
	{
		this.phone = phone;
	}

	public Integer getPlatform()
	{
		return platform;
	}

	public void setPlatform(Integer platform)
	{
		this.platform = platform;
	}

	public Integer getType()
	{
		return type;
	}

	public void setType(Integer type)
	{
		this.type = type;
	}
}
