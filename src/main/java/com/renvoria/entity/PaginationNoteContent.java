/*
 * One page of dialogue messages as a bean: results holds the page's items, while totalCount,
 * pageIndex and pageSize describe where the page sits in the whole list.
 */
package com.renvoria.entity;

import java.util.List;

/**
 * One page of dialogue messages.
 */
public class PaginationNoteContent {
	private List<NoteContent> results;
	private long totalCount;
	private int pageIndex;
	private int pageSize;

	public List<NoteContent> getResults() {
		return results;
	}

	public void setResults(List<NoteContent> results) {
		this.results = results;
	}

	public long getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(long totalCount) {
		this.totalCount = totalCount;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
