/*
 * Holds one entry of the notice list, an advertisement or a system message, with the sender's id,
 * nickname, avatar and sex, a title, the text and the creation time. Each field is read and
 * written through a plain getter and setter with no checks.
 */
package Bean;

import java.io.Serializable;
import java.util.Date;

/**
 * A system message or advertisement shown in the notice list.
 */
public class AdContentModel implements Serializable
{
	/**
	 * Stream version for Java serialization; changing it makes objects serialized with the old
	 * value fail to deserialize.
	 */
	private static final long serialVersionUID = 3501268351555155792L;

	/**
	 * Boxed, so it stays null until set, unlike the boolean flag below.
	 */
	private Long userId;
	private String nickName;
	private String avatar;
	private Integer sex;
	private String title;
	private String content;
	private Date createTime;
	private boolean systemMsg; // true for a system message, false for a user's

	public Long getUserId()
	{
		return userId;
	}

	public void setUserId(Long userId)
	{
		this.userId = userId;
	}

	public String getNickName()
	{
		return nickName;
	}

	public void setNickName(String nickName)
	{
		this.nickName = nickName;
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

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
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

	public boolean isSystemMsg()
	{
		return systemMsg;
	}

	/**
	 * The flag is a primitive, so an object that never had it set reads false and counts as a
	 * user's message.
	 */
	public void setSystemMsg(boolean systemMsg)
	{
		this.systemMsg = systemMsg;
	}
}
