// Stand-in for the horizontal-list library's HListView (it.sephiroth): a horizontally scrolling row
// of all the adapter's views, refilled on setAdapter and on data-set changes, item clicks to the listener.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

public class HListView extends AdapterView<ListAdapter> {

	private final HorizontalScrollView mScroller;
	private final LinearLayout mRow;
	private ListAdapter mAdapter;
	// The view type each child of the row was made for, so it can be handed back for reuse.
	private int[] mTypes = new int[0];

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}

		@Override
		public void onInvalidated() {
			fill();
		}
	};

	public HListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new HorizontalScrollView(context);
		mScroller.setHorizontalScrollBarEnabled(false);
		mScroller.setFillViewport(true);
		mRow = new LinearLayout(context);
		mRow.setOrientation(LinearLayout.HORIZONTAL);
		mScroller.addView(mRow, new HorizontalScrollView.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		addView(mScroller, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public ListAdapter getAdapter() {
		return mAdapter;
	}

	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		mRow.removeAllViews();
		fill();
	}

	private void fill() {
		int oldCount = mRow.getChildCount();
		View[] old = new View[oldCount];
		for (int i = 0; i < oldCount; i++) {
			old[i] = mRow.getChildAt(i);
		}
		mRow.removeAllViews();
		if (mAdapter == null) {
			return;
		}
		int count = mAdapter.getCount();
		int[] types = new int[count];
		for (int i = 0; i < count; i++) {
			// A child that showed the same view type at this position is handed back for reuse.
			View convertView = null;
			if (i < oldCount && i < mTypes.length && mTypes[i] == mAdapter.getItemViewType(i)) {
				convertView = old[i];
			}
			final View child = mAdapter.getView(i, convertView, mRow);
			types[i] = mAdapter.getItemViewType(i);
			final int position = i;
			child.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mAdapter != null && position < mAdapter.getCount() && mAdapter.isEnabled(position)) {
						performItemClick(child, position, mAdapter.getItemId(position));
					}
				}
			});
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			int width = lp != null ? lp.width : ViewGroup.LayoutParams.WRAP_CONTENT;
			int height = lp != null && lp.height != ViewGroup.LayoutParams.WRAP_CONTENT
					? lp.height : ViewGroup.LayoutParams.MATCH_PARENT;
			mRow.addView(child, new LinearLayout.LayoutParams(width, height));
		}
		mTypes = types;
	}
}
