/*
 * Response wrapper whose result is a single QuickReply, null until set.
 */
package Bean;

public class QuickReplyResult extends Result
{
	private QuickReply result = null;

	public QuickReply getResult()
	{
		return result;
	}

	public void setResult(QuickReply result)
	{
		this.result = result;
	}
}
