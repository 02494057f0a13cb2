/*
 * Holds one page of UserContactInfo rows together with a 1-based page index, the page size and the
 * record total. The offset and the previous, next and total page numbers are not stored; each
 * getter recomputes them from those fields, so set pageSize and totalCount before reading them.
 * Clearing isReadTotalCount marks the total as unknown, and hasNext then answers true whatever the
 * page.
 */
package Bean;

import java.util.List;

public class PaginationUserContactInfo_Res
{
    /**
     * 默认每页30条记录
     */
    public static final int PAGESIZE = 30;
    private List<UserContactInfo> results;
    /**
     * 查询标记（ true : 此次查询将读取总记录数和总页数 false ： 此次查询不读取总记录数和总页数 ）
     */
    private boolean isReadTotalCount = true;
    private long totalCount;       //总记录数
    private int pageIndex = 1;            //页码，默认是第一页
    private int pageSize = PAGESIZE;      //每页显示的记录数，默认是30

    public PaginationUserContactInfo_Res()
    {
    }

    /**
     * 分页组件分页参数
     *
     * @param pageIndex(当前页码)
     * @param pageSize(页面大小)
     */
    public PaginationUserContactInfo_Res(int pageIndex, int pageSize)
    {
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    public int getFirstResult()
    {
        // Zero-based first row of the page: page 2 at 30 per page begins at (2 - 1) × 30 = 30.
        return (this.pageIndex - 1) * this.pageSize;
    }

    public List<UserContactInfo> getResults()
    {
        return this.results;
    }

    public void setResults(List<UserContactInfo> results)
    {
        this.results = results;
    }

    public int getPageSize()
    {
        return this.pageSize;
    }

    public int getPageIndex()
    {
        return this.pageIndex;
    }

    public long getTotalCount()
    {
        return this.totalCount;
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

    /**
     * 获取任一页第一条数据的行号，第一条记录的行号为0
     */
    public int getCurrentlyPageFirstResoultIndex()
    {
        return (this.pageIndex - 1) * this.pageSize;
    }

    /**
     * 是否存在前一页
     */
    public boolean isHasPrevPage()
    {
        // False only on page 1 or below, where getPrevPage returns the current index unchanged.
        return this.pageIndex - 1 >= 1;
    }

    /**
     * 获取前一页的页码，如果不存在前一页，将返回当前页码
     */
    public int getPrevPage()
    {
        return isHasPrevPage() ? this.pageIndex - 1 : this.pageIndex;
    }

    /**
     * 是否存在下一页
     */
    public boolean isHasNextPage()
    {
        // An unread total keeps paging open; with 90 records at 30 per page, page 3 reports no
        // next page.
        return !isReadTotalCount || this.pageIndex + 1 <= getTotalPage();
    }

    /**
     * 获取下一页的页码，如果不存在下一页，将返回当前页码
     */
    public int getNextPage()
    {
        return isHasNextPage() ? this.pageIndex + 1 : this.pageIndex;
    }

    /**
     * 获取总页数
     */
    public long getTotalPage()
    {
        long totalPage;
        // No records, or a negative count, still yields one page so the first page is always
        // valid.
        if (this.totalCount <= 0)
        {
            totalPage = 1;
        }
        else
        {
            // Rounds up: 95 records at 30 per page give 3 with remainder 5, so 4 pages.
            totalPage = this.totalCount / this.pageSize;
            if (this.totalCount % this.pageSize > 0)
            {
                totalPage++;
            }
        }
        return totalPage;
    }
}
