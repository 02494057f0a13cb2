/*
 * Wrapped by UserLoginResult as its result after sign-in or registration, it joins the UserInfo,
 * the UserDynamic and the token in one answer.
 */
package Bean;

import java.io.Serializable;

/**
 * The signed-in user with its session token.
 */
public class UserLoginResult_Res implements Serializable
{
	private static final long serialVersionUID = 3947380077296945256L;

	private UserInfo userInfo;
	private UserDynamic userDynamic;
	/**
	 * Null until set; kept as given.
	 */
	private String token;

	public UserInfo getUserInfo()
	{
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo)
	{
		this.userInfo = userInfo;
	}

	public UserDynamic getUserDynamic()
	{
		return userDynamic;
	}

	public void setUserDynamic(UserDynamic userDynamic)
	{
		this.userDynamic = userDynamic;
	}

	public String getToken()
	{
		return token;
	}

	public void setToken(String token)
	{
		this.token = token;
	}
}
