package Bean;

import java.io.Serializable;

/**
 * One row of the blacklist.
 */
public class BlackListVO implements Serializable
{
	private static final long serialVersionUID = 3377186287210583029L;

	private Long id; // id of the blacklist row
	private Long userId; // id of the blocked user
	private String nickname;
	private String avatar;
	private Integer sex;
	private String feeling;
	private boolean choiceFlag; // chosen in the list; kept on the client only

	public Long getId()
	{
		return id;
	}

	public void setId(Long id)
	{
		this.id = id;
	}

	public Long getUserId()
	{
		return userId;
	}

	public void setUserId(Long userId)
	{
		this.userId = userId;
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

	public String getFeeling()
	{
		return feeling;
	}

	public void setFeeling(String feeling)
	{
		this.feeling = feeling;
	}

	public boolean isChoiceFlag()
	{
		return choiceFlag;
	}

	public void setChoiceFlag(boolean choiceFlag)
	{
		this.choiceFlag = choiceFlag;
	}
}
