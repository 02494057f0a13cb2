package Bean;

/**
 * Answer whose result is a string, such as a Qiniu upload token.
 */
public class UserResult extends Result
{
	private static final long serialVersionUID = 4041129291025910228L;

	private String result;

	public String getResult()
	{
		return result;
	}

	public void setResult(String result)
	{
		this.result = result;
	}
}
