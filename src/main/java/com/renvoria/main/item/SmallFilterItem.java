/*
 * Builds one thumbnail for a filter picker: a bundled sample picture is shown through a
 * GPUImageView with the filter for the given FilterEffect type applied, and labelled with the
 * effect's title. The selectFilter value is only stored and returned by getSelectFilter.
 */
package com.renvoria.main.item;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.renvoria.main.R;
import com.renvoria.main.effect.utils.FilterEffect;
import com.renvoria.main.effect.utils.GPUImageFilterTools;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class SmallFilterItem extends LinearLayout {
	@ViewInject(R.id.small_filter)
	private GPUImageView GpuImage;

	@ViewInject(R.id.filter_name)
	private TextView mTvName;

	private String tag = SmallFilterItem.class.getSimpleName();
	private Activity context = null;
	private FilterEffect filterEffect = null;
	private int selectFilter = 0;

	public SmallFilterItem(Activity context, FilterEffect filterEffect,
			int selectFilter) {
		super(context);
		this.context = context;
		this.filterEffect = filterEffect;
		// The fields are assigned before init because initView reads context and filterEffect.
		this.selectFilter = selectFilter;
		init();
	}

	private void init() {
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(R.layout.item_small_pic_list, this);
		ViewUtils.inject(this, view);
		initView();
	}

	private void initView() {
		// Each item decodes its own copy of the same sample bitmap, so every thumbnail shows one
		// image under a different filter.
		Bitmap bitmapBg = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.camera_filter_1_0);
		GpuImage.setImage(bitmapBg);
		mTvName.setText(filterEffect.getTitle());
		GPUImageFilter filter = GPUImageFilterTools.createFilterForType(
				context, filterEffect.getType());
		// Image and filter are each set once here; the item has no method to change either later.
		GpuImage.setFilter(filter);
	}

	public int getSelectFilter() {
		return selectFilter;
	}

}
