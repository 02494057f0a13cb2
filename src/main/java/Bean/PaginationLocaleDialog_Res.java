/*
 * One page of LocaleDialog results plus its paging state: a 1-based page index, a page size and a
 * total record count. Every navigation method derives its answer from these three values and the
 * isReadTotalCount flag. Next-page answers are therefore only meaningful once totalCount has been
 * set.
 */
package Bean;

import java.util.List;

public class PaginationLocaleDialog_Res
{
    public static final int PAGESIZE = 30;

    private List<LocaleDialog> results;

    private long totalCount;

    //take default 30 rows per page
    private int pageSize = PAGESIZE;

    //count total record or not
    private boolean isReadTotalCount = true;

    //first page start from 1
    private int pageIndex = 1;

    public PaginationLocaleDialog_Res()
    {
    }

    public PaginationLocaleDialog_Res(int pageIndex, int pageSize)
    {
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    public int getFirstResult()
    {
        // Zero-based offset of the page's first row; for example, page 3 of size 30 starts at row
        // 60.
        return (pageIndex - 1) * pageSize;
    }

    public List<LocaleDialog> getResults()
    {
        return results;
    }

    public void setResults(List<LocaleDialog> results)
    {
        this.results = results;
    }

    public int getPageSize()
    {
        return pageSize;
    }

    public int getPageIndex()
    {
        return pageIndex;
    }

    public long getTotalCount()
    {
        return totalCount;
    }

    public void setTotalCount(long totalCount)
    {
        this.totalCount = totalCount;
    }

    public void setPageIndex(int pageIndex)
    {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(int pageSize)
    {
        this.pageSize = pageSize;
    }

    public boolean isReadTotalCount()
    {
        return isReadTotalCount;
    }

    public void setReadTotalCount(boolean isReadTotalCount)
    {
        this.isReadTotalCount = isReadTotalCount;
    }

    public int getCurrentlyPageFirstResoultIndex()
    {
        return (pageIndex - 1) * pageSize;
    }

    public boolean isHasPrevPage()
    {
        // Page 1 is the only positive index without a predecessor; an index of 0 or below also
        // reports none.
        return (pageIndex - 1) < 1 ? false : true;
    }

    public int getPrevPage()
    {
        return isHasPrevPage() ? (pageIndex - 1) : pageIndex;
    }

    public boolean isHasNextPage()
    {
        // When total counting is off, a next page is always assumed to exist. Otherwise, with 61
        // records at 30 per page, pages 1 and 2 have a next page and page 3 does not.
        return isReadTotalCount ? (pageIndex + 1) <= getTotalPage() ? true : false : true;
    }

    public int getNextPage()
    {
        return isHasNextPage() ? (pageIndex + 1) : pageIndex;
    }

    public long getTotalPage()
    {
        long totalPage = 0;
        // A zero or negative total still counts as one page, so an empty result reports page 1 of
        // 1.
        if (totalCount <= 0)
        {
            totalPage = 1;
        }
        else
        {
            // Ceiling division: 61 / 30 gives 2, and the remainder of 1 adds a page for 3 in
            // total. pageSize must be non-zero here, since long division by zero throws
            // ArithmeticException.
            totalPage = totalCount / pageSize;
            if (totalCount % pageSize > 0)
            {
                totalPage++;
            }
        }
        return totalPage;
    }
}
