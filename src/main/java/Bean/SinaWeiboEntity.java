/*
 * Holds one Sina Weibo friend of the user with that account's fields, all as strings, together
 * with three fields of the app's own: friendType, shortUserInfo for the matching app user, and
 * sortKey.
 */
package Bean;

import java.io.Serializable;

/**
 * A Sina Weibo friend of the user.
 */
public class SinaWeiboEntity implements Serializable
{
	private static final long serialVersionUID = 2954349124056371262L;

	private String id;
	private String name;
	private String screen_name;
	/**
	 * A count kept as a String; callers must parse it and handle null or non-numeric text
	 * themselves.
	 */
	private String favourites_count;
	private String avatar_large;
	private String description;
	private String verified_reason;
	/**
	 * Kept as a String rather than a boolean, so comparisons must be done on the text.
	 */
	private String verified;
	private String gender;
	private String location;
	/**
	 * Also a String; an unset value is null, not false.
	 */
	private String follow_me;
	private Integer friendType; // 标注好友，陌生人，联系人
	private ShortUserInfo shortUserInfo; // the matching user of the app, or null
	/**
	 * Null until set; nothing in this class fills it from the other fields.
	 */
	private String sortKey;

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getScreen_name()
	{
		return screen_name;
	}

	public void setScreen_name(String screen_name)
	{
		this.screen_name = screen_name;
	}

	public String getFavourites_count()
	{
		return favourites_count;
	}

	public void setFavourites_count(String favourites_count)
	{
		this.favourites_count = favourites_count;
	}

	public String getAvatar_large()
	{
		return avatar_large;
	}

	public void setAvatar_large(String avatar_large)
	{
		this.avatar_large = avatar_large;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getVerified_reason()
	{
		return verified_reason;
	}

	public void setVerified_reason(String verified_reason)
	{
		this.verified_reason = verified_reason;
	}

	public String getVerified()
	{
		return verified;
	}

	public void setVerified(String verified)
	{
		this.verified = verified;
	}

	public String getGender()
	{
		return gender;
	}

	public void setGender(String gender)
	{
		this.gender = gender;
	}

	public String getLocation()
	{
		return location;
	}

	public void setLocation(String location)
	{
		this.location = location;
	}

	public String getFollow_me()
	{
		return follow_me;
	}

	public void setFollow_me(String follow_me)
	{
		this.follow_me = follow_me;
	}

	/**
	 * Boxed, so it stays null until set.
	 */
	public Integer getFriendType()
	{
		return friendType;
	}

	public void setFriendType(Integer friendType)
	{
		this.friendType = friendType;
	}

	/**
	 * Check for null before use, since a friend may have no matching app user.
	 */
	public ShortUserInfo getShortUserInfo()
	{
		return shortUserInfo;
	}

	public void setShortUserInfo(ShortUserInfo shortUserInfo)
	{
		this.shortUserInfo = shortUserInfo;
	}

	public String getSortKey()
	{
		return sortKey;
	}

	public void setSortKey(String sortKey)
	{
		this.sortKey = sortKey;
	}
}
