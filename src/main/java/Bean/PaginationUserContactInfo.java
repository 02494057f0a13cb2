/*
 * Response wrapper holding a PaginationUserContactInfo_Res page beside the Result fields, null
 * until set.
 */
package Bean;

public class PaginationUserContactInfo extends Result
{
	private PaginationUserContactInfo_Res result = null;

	public PaginationUserContactInfo_Res getResult()
	{
		return result;
	}

	public void setResult(PaginationUserContactInfo_Res result)
	{
		this.result = result;
	}
}
