/*
 * Carries one notice for the user, either from the system or about a new follower: the other
 * user's id, nickname, avatar and sex, plus the notice text and its time, all read and written
 * through plain accessors.
 */
package Bean;

import java.io.Serializable;
import java.util.Date;

/**
 * A system notice or a new-follower notice.
 */
public class NoteMessageVO implements Serializable
{
	private static final long serialVersionUID = 3729343954272404154L;

	private Long userId;
	private String nickname;
	private String avatar;
	/**
	 * Boxed, so a sender with no known sex reads null; readers must check before unboxing.
	 */
	private Integer sex;
	private String content;
	private Date createTime;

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
