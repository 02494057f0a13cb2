package Bean;

import java.io.Serializable;

/**
 * Score given to the app by the user.
 */
public class AppScore implements Serializable
{
	private static final long serialVersionUID = 3898309946883188049L;

	private Long userId;
	private int softFunction; // score of the functions
	private int experience; // score of the experience

	public Long getUserId()
	{
		return userId;
	}

	public void setUserId(Long userId)
	{
		this.userId = userId;
	}

	public int getSoftFunction()
	{
		return softFunction;
	}

	public void setSoftFunction(int softFunction)
	{
		this.softFunction = softFunction;
	}

	public int getExperience()
	{
		return experience;
	}

	public void setExperience(int experience)
	{
		this.experience = experience;
	}
}
