/*
 * Pairs an app user with the phone contact that matched him, giving the user's profile fields, the
 * phone book entry and an array of his latest scenes.
 */
package Bean;

import java.io.Serializable;

/**
 * A user of the app found among the phone contacts.
 */
public class UserMatchVO3 implements Serializable
{
	private static final long serialVersionUID = 4740690599205822500L;

	/**
	 * A primitive long, unlike the Long ids elsewhere, so an unset id reads 0 rather than null.
	 */
	private long id;
	private String phone;
	private String remark; // name in the phone book
	private Integer friendType;
	private String nickname;
	private String avatar;
	private Integer sex;
	private String locationAddr;
	/**
	 * An array, not a List like the other scene lists; it is null until set and its length is the
	 * number of scenes.
	 */
	private LocaleDialog[] localeDialogList; // the user's latest scenes

	public long getId()
	{
		return id;
	}

	public void setId(long id)
	{
		this.id = id;
	}

	public String getPhone()
	{
		return phone;
	}

	public void setPhone(String phone)
	{
		this.phone = phone;
	}

	public String getRemark()
	{
		return remark;
	}

	public void setRemark(String remark)
	{
		this.remark = remark;
	}

	public Integer getFriendType()
	{
		return friendType;
	}

	public void setFriendType(Integer friendType)
	{
		this.friendType = friendType;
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

	public Integer getSex()
	{
		return sex;
	}

	public void setSex(Integer sex)
	{
		this.sex = sex;
	}

	public String getLocationAddr()
	{
		return locationAddr;
	}

	public void setLocationAddr(String locationAddr)
	{
		this.locationAddr = locationAddr;
	}

	public LocaleDialog[] getLocaleDialogList()
	{
		return localeDialogList;
	}

	/**
	 * Stores the array itself, so later writes to its elements show through this object.
	 */
	public void setLocaleDialogList(LocaleDialog[] localeDialogList)
	{
		this.localeDialogList = localeDialogList;
	}
}
