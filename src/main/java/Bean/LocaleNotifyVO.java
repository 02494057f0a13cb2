/*
 * Carries one notice about a scene, a comment or an @: the notice id, the nickname and avatar of
 * whoever sent it, its text and time, and the scene itself as a LocaleDialog.
 */
package Bean;

import java.io.Serializable;
import java.util.Date;

/**
 * A notice about a scene (a comment or an @).
 */
public class LocaleNotifyVO implements Serializable
{
	private static final long serialVersionUID = 3285521859535369762L;

	/**
	 * Null until set.
	 */
	private Long id;
	private String nickname;
	private String avatar;
	private String content;
	private Date createTime;
	private LocaleDialog localeDialog; // the scene the notice is about

	public Long getId()
	{
		return id;
	}

	public void setId(Long id)
	{
		this.id = id;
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

	public LocaleDialog getLocaleDialog()
	{
		return localeDialog;
	}

	/**
	 * The scene's own poster is in its userInfo, separate from the nickname and avatar held by
	 * this notice.
	 */
	public void setLocaleDialog(LocaleDialog localeDialog)
	{
		this.localeDialog = localeDialog;
	}
}
