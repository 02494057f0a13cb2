/*
 * Response wrapper holding a UserGetUserResult_Res beside the Result fields, null until set.
 */
package Bean;

public class UserGetUserResult extends Result
{
	private UserGetUserResult_Res result = null;

	public UserGetUserResult_Res getResult()
	{
		return result;
	}

	public void setResult(UserGetUserResult_Res result)
	{
		this.result = result;
	}
}
