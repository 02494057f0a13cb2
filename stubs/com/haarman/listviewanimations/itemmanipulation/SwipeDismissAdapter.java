// Stand-in for the older com.haarman ListViewAnimations SwipeDismissAdapter: a thin subclass of the served
// com.nhaarman 2.6.0 class (which lives in itemmanipulation.swipedismiss there).
package com.haarman.listviewanimations.itemmanipulation;

import android.widget.BaseAdapter;

public class SwipeDismissAdapter extends com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.SwipeDismissAdapter {

	public SwipeDismissAdapter(BaseAdapter baseAdapter, OnDismissCallback callback) {
		super(baseAdapter, callback);
	}
}
