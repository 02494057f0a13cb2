package com.renvoria.main.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.renvoria.main.effect.utils.FilterEffect;
import com.renvoria.main.item.SmallFilterItem;

import java.util.List;

/**
 * The filter strip of the effect screen: one preview tile per filter, the chosen one selected.
 */
public class SmallFilterAdapter extends BaseAdapter {

	private Activity mContext;
	private List<FilterEffect> filterUris;
	private int selectFilter = 0;

	public SmallFilterAdapter(Activity context, List<FilterEffect> effects) {
		this.mContext = context;
		this.filterUris = effects;
	}

	public int getSelectFilter() {
		return selectFilter;
	}

	/**
	 * Marks the filter at position as chosen and redraws the strip.
	 */
	public void setSelectFilter(int selectFilter) {
		this.selectFilter = selectFilter;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return filterUris != null ? filterUris.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return filterUris.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A tile renders its sample through its own filter, so the tile made for this position is
		// kept and only its selection changes.
		SmallFilterItem item;
		if (convertView instanceof SmallFilterItem && convertView.getTag() == filterUris.get(position)) {
			item = (SmallFilterItem) convertView;
		} else {
			item = new SmallFilterItem(mContext, filterUris.get(position), selectFilter);
			item.setTag(filterUris.get(position));
		}
		item.setSelected(position == selectFilter);
		return item;
	}
}
