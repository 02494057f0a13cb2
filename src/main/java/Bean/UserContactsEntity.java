/*
 * Response wrapper whose result is a list of UserContactsVo beside the Result fields, null until
 * set.
 */
package Bean;

import java.util.List;

public class UserContactsEntity extends Result
{
	private static final long	serialVersionUID	= 6298976385978854714L;

	private List<UserContactsVo> result;

	public List<UserContactsVo> getResult()
	{
		return result;
	}

	public void setResult(List<UserContactsVo> result)
	{
		this.result = result;
	}

}
