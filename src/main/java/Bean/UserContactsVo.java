package Bean;

import java.io.Serializable;

/**
 * A contact row: another user as the current user sees him.
 */
public class UserContactsVo implements Serializable
{
	private static final long serialVersionUID = 1363436221270779031L;

	private Long id;
	private String account;
	private String nickname;
	private String ename; // name in pinyin
	private String avatar;
	private Integer sex;
	private String feeling;
	private String phone;
	private Integer type;
	private Integer relation; // 与当前用户的关系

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

	public Integer getType()
	{
		return type;
	}

	public void setType(Integer type)
	{
		this.type = type;
	}

	public Integer getRelation()
	{
		return relation;
	}

	public void setRelation(Integer relation)
	{
		this.relation = relation;
	}
}
