/*
 * Keeps the mood text and background picture path of a user under an id; UserLoginResult_Res and
 * UserGetUserResult_Res carry it next to a UserInfo.
 */
package Bean;

import java.io.Serializable;

/**
 * The changing part of a user's profile.
 */
public class UserDynamic implements Serializable
{
	private static final long serialVersionUID = 1283103659662717182L;

	/**
	 * Null until set.
	 */
	private Long id;
	private String feeling; // 心情
	private String userPic; // 背景图片

	public Long getId()
	{
		return id;
	}

	public void setId(Long id)
	{
		this.id = id;
	}

	public String getFeeling()
	{
		return feeling;
	}

	public void setFeeling(String feeling)
	{
		this.feeling = feeling;
	}

	public String getUserPic()
	{
		return userPic;
	}

	public void setUserPic(String userPic)
	{
		this.userPic = userPic;
	}
}
