/*
 * Paging state plus one page of QuickReply results. pageIndex counts from 1 and pageSize defaults
 * to 30. totalCount, when read, decides how many pages exist and whether next/previous moves are
 * possible.
 */
package com.renvoria.entity;

import java.util.List;

public class PaginationQuickReply {
	public static final int PAGESIZE = 30;

	// ==== 返回的结果 ===
	private List<QuickReply> results;

	//是否需要读取总记录数
	private boolean isReadTotalCount = true;
	private int pageIndex = 1;
	private int pageSize = PAGESIZE;
	//总的记录数
	private long totalCount;
	
	public PaginationQuickReply() {
	}

	public PaginationQuickReply(int pageIndex, int pageSize) {
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
	}

	/**
	 * 获得当前页的开始查询行
	 * <b>注意：</b>得到的是在数据库中的位置，从 0 开始
	 */
	public int getFirstResult() {
		// Row offset from 0: pageIndex 5 with pageSize 10 gives 40.
		return (pageIndex - 1) * pageSize;
	}
	
	public List<QuickReply> getResults() {
		return results;
	}

	public void setResults(List<QuickReply> results) {
		this.results = results;
	}

	public int getPageSize() {
		return pageSize;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public long getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(long totalCount) {
		this.totalCount = totalCount;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public boolean isReadTotalCount() {
		return isReadTotalCount;
	}

	public void setReadTotalCount(boolean isReadTotalCount) {
		this.isReadTotalCount = isReadTotalCount;
	}

	/**
	 *  分页相关计算
	 */
	// 当前页的开始查询行 0是第一行
	public int getCurrentlyPageFirstResoultIndex() {
		return (pageIndex - 1) * pageSize;
	}
	// 是否有前一页
	public boolean isHasPrevPage() {
		// Needs pageIndex of at least 2; on page 1, getPrevPage returns the current page
		// unchanged.
		return (pageIndex - 1 >= 1);
	}
	// 前一页
	public int getPrevPage() {
		return (isHasPrevPage() ? pageIndex - 1 : pageIndex);
	}
	// 是否有后一页
	public boolean isHasNextPage() {
		// An unread total always reports a next page; with totalCount 90 at pageSize 30, page 3
		// says false.
		return !isReadTotalCount || (pageIndex + 1 <= getTotalPage());
	}
	// 后一页
	public int getNextPage() {
		return (isHasNextPage() ? pageIndex + 1 : pageIndex);
	}
	// 总页数
	public long getTotalPage() {
		// Rounds the division up: 91 rows at 30 per page gives 4, 90 gives 3. Zero or negative
		// totals yield 1.
		if (totalCount <= 0) {
			return 1;
		} else {
			long result = totalCount / pageSize;
			if (totalCount % pageSize > 0) {
				result++;
			}
			return result;
		}
	}
}
