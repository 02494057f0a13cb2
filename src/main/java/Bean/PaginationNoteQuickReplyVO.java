/*
 * Response wrapper holding a PaginationNoteQuickReplyVO_Res page beside the Result fields, null
 * until set.
 */
package Bean;

public class PaginationNoteQuickReplyVO extends Result
{
	private PaginationNoteQuickReplyVO_Res result = null;

	public PaginationNoteQuickReplyVO_Res getResult()
	{
		return result;
	}

	public void setResult(PaginationNoteQuickReplyVO_Res result)
	{
		this.result = result;
	}
}
