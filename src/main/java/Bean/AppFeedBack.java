package Bean;

import java.io.Serializable;

/**
 * Feedback sent by the user from the settings.
 */
public class AppFeedBack implements Serializable
{
	private static final long serialVersionUID = 1728598616808064840L;

	private Long userId;
	private String idea; // the feedback text

	public Long getUserId()
	{
		return userId;
	}

	public void setUserId(Long userId)
	{
		this.userId = userId;
	}

	public String getIdea()
	{
		return idea;
	}

	public void setIdea(String idea)
	{
		this.idea = idea;
	}
}
