package Bean;

import java.util.List;

/**
 * Answer of the phone-contact match: the matched users.
 */
public class UserMatchVO3Result extends Result
{
	private static final long serialVersionUID = 2333045527154192145L;

	private List<UserMatchVO3> result;

	public List<UserMatchVO3> getResult()
	{
		return result;
	}

	public void setResult(List<UserMatchVO3> result)
	{
		this.result = result;
	}
}
