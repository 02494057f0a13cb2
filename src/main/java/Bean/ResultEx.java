package Bean;

/**
 * Answer whose result is a plain string (for example "true").
 */
public class ResultEx extends Result
{
	private static final long serialVersionUID = 2721227693953664544L;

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
