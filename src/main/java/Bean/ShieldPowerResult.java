package Bean;

/**
 * Answer of the request that shields or unshields the notifications of a dialogue.
 */
public class ShieldPowerResult extends Result
{
	private static final long serialVersionUID = 1416863554727132930L;

	private boolean result; // true while the dialogue's notifications are shielded

	public boolean isResult()
	{
		return result;
	}

	public void setResult(boolean result)
	{
		this.result = result;
	}
}
