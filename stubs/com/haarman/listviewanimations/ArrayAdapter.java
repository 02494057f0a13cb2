// Stand-in for the older com.haarman ListViewAnimations ArrayAdapter: a thin subclass of the served com.nhaarman 2.6.0 class.
package com.haarman.listviewanimations;

import java.util.List;

public abstract class ArrayAdapter<T> extends com.nhaarman.listviewanimations.ArrayAdapter<T> {

	public ArrayAdapter() {
		super();
	}

	public ArrayAdapter(List<T> items) {
		super(items);
	}
}
