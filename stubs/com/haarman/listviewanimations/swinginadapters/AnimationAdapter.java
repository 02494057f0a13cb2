// Stand-in for the older com.haarman ListViewAnimations AnimationAdapter: a thin subclass of the served com.nhaarman 2.6.0 class.
package com.haarman.listviewanimations.swinginadapters;

import android.widget.BaseAdapter;

public abstract class AnimationAdapter extends com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter {

	public AnimationAdapter(BaseAdapter baseAdapter) {
		super(baseAdapter);
	}
}
