// Stand-in for the older com.haarman ListViewAnimations SwingBottomInAnimationAdapter: a thin subclass of the served com.nhaarman 2.6.0 class.
package com.haarman.listviewanimations.swinginadapters.prepared;

import android.widget.BaseAdapter;

public class SwingBottomInAnimationAdapter extends com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter {

	public SwingBottomInAnimationAdapter(BaseAdapter baseAdapter) {
		super(baseAdapter);
	}
}
