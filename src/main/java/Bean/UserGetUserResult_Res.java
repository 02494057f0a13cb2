/*
 * Bundles what one user sees of another: the base UserInfo, the changing UserDynamic, the relation
 * to the viewer, a remark, the latest scenes and three counts. The boxed relation can be null,
 * while the three counts are primitive ints that read 0 when unset.
 */
package Bean;

import java.io.Serializable;
import java.util.List;

/**
 * A user's profile as another user sees it.
 */
public class UserGetUserResult_Res implements Serializable
{
	private static final long serialVersionUID = 1778941121634694438L;

	private UserInfo userInfo;
	private UserDynamic userDynamic;
	private Integer relation; // 与当前用户的关系
	/**
	 * Kept separately from the nickname in userInfo, so setting one does not change the other.
	 */
	private String remark;
	private List<LocaleDialog> localeDialog; // the user's latest scenes
	private int fsCount; // 粉丝数
	private int gzCount; // 关注数
	private int xcCount; // 相册数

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

	public Integer getRelation()
	{
		return relation;
	}

	public void setRelation(Integer relation)
	{
		this.relation = relation;
	}

	public String getRemark()
	{
		return remark;
	}

	public void setRemark(String remark)
	{
		this.remark = remark;
	}

	public List<LocaleDialog> getLocaleDialog()
	{
		return localeDialog;
	}

	/**
	 * Stores the list reference given, not a copy.
	 */
	public void setLocaleDialog(List<LocaleDialog> localeDialog)
	{
		this.localeDialog = localeDialog;
	}

	public int getFsCount()
	{
		return fsCount;
	}

	public void setFsCount(int fsCount)
	{
		this.fsCount = fsCount;
	}

	public int getGzCount()
	{
		return gzCount;
	}

	public void setGzCount(int gzCount)
	{
		this.gzCount = gzCount;
	}

	public int getXcCount()
	{
		return xcCount;
	}

	public void setXcCount(int xcCount)
	{
		this.xcCount = xcCount;
	}
}
