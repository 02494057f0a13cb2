/*
 * Holds one page of quick replies, the total count over all pages, and the page index and size
 * that chose this page.
 */
package Bean;

import java.util.List;

/**
 * One page of quick replies.
 */
public class PaginationNoteQuickReplyVO_Res
{
	private List<NoteQuickReplyVO> results;
	/**
	 * A long, so a total beyond the int range of pageIndex and pageSize still fits.
	 */
	private long totalCount;
	private int pageIndex;
	private int pageSize;

	public List<NoteQuickReplyVO> getResults()
	{
		return results;
	}

	public void setResults(List<NoteQuickReplyVO> results)
	{
		this.results = results;
	}

	public long getTotalCount()
	{
		return totalCount;
	}

	public void setTotalCount(long totalCount)
	{
		this.totalCount = totalCount;
	}

	public int getPageIndex()
	{
		return pageIndex;
	}

	public void setPageIndex(int pageIndex)
	{
		this.pageIndex = pageIndex;
	}

	public int getPageSize()
	{
		return pageSize;
	}

	public void setPageSize(int pageSize)
	{
		this.pageSize = pageSize;
	}
}
