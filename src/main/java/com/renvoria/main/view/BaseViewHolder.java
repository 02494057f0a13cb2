package com.renvoria.main.view;

import android.util.SparseArray;
import android.view.View;

/**
 * View holder kept in the tag of a list row: each child is looked up with findViewById once and
 * then served from the row's cache. The row's tag is taken for the cache.
 */
public class BaseViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View view, int id) {
		SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			view.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		if (childView == null) {
			childView = view.findViewById(id);
			viewHolder.put(id, childView);
		}
		return (T) childView;
	}
}
