package Bean;

/**
 * A contact row: another user as the current user sees him.
 */
public class UserContactsVo extends UserInfo
{
	private static final long serialVersionUID = 1363436221270779031L;

	private Integer relation; // 与当前用户的关系

	public Integer getRelation()
	{
		return relation;
	}

	public void setRelation(Integer relation)
	{
		this.relation = relation;
	}
}
