package Bean;

/**
 * Answer of sign-in and registration: the signed-in user with its token.
 */
public class UserLoginResult extends Result
{
	private static final long serialVersionUID = 3011064730062479785L;

	private UserLoginResult_Res result;

	public UserLoginResult_Res getResult()
	{
		return result;
	}

	public void setResult(UserLoginResult_Res result)
	{
		this.result = result;
	}
}
