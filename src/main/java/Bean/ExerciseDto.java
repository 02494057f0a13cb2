/*
 * Carries one exercise card: its name, picture path, creation time, the user in userInfo and the
 * scenes posted to it, each a LocaleDialog. All fields go through plain accessors.
 */
package Bean;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * An exercise (activity) card with the scenes posted to it.
 */
public class ExerciseDto implements Serializable
{
	/**
	 * Changing this value makes objects serialized before unreadable.
	 */
	private static final long serialVersionUID = 5140536420275217575L;

	private String name;
	private String exercisePicPath;
	private Date createTime;
	private UserInfo userInfo;
	private List<LocaleDialog> localeContentList; // the scenes posted to the exercise

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getExercisePicPath()
	{
		return exercisePicPath;
	}

	public void setExercisePicPath(String exercisePicPath)
	{
		this.exercisePicPath = exercisePicPath;
	}

	public Date getCreateTime()
	{
		return createTime;
	}

	public void setCreateTime(Date createTime)
	{
		this.createTime = createTime;
	}

	public UserInfo getUserInfo()
	{
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo)
	{
		this.userInfo = userInfo;
	}

	public List<LocaleDialog> getLocaleContentList()
	{
		return localeContentList;
	}

	/**
	 * Stores the caller's list reference itself, not a copy, so later changes to that list show
	 * through getLocaleContentList.
	 */
	public void setLocaleContentList(List<LocaleDialog> localeContentList)
	{
		this.localeContentList = localeContentList;
	}
}
