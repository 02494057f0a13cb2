package com.renvoria.main.effect.utils;

import com.renvoria.main.effect.utils.GPUImageFilterTools.FilterType;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the filters the app ships with. A photo's filter number is its index in this list, so the
 * original (no filter) comes first.
 */
public class EffectService {

	private static EffectService mInstance;

	private final List<FilterEffect> mLocalFilters = new ArrayList<FilterEffect>();

	private EffectService() {
		mLocalFilters.add(new FilterEffect("原图", FilterType.NORMAL));
		mLocalFilters.add(new FilterEffect("鲜艳", FilterType.SATURATION));
		mLocalFilters.add(new FilterEffect("明亮", FilterType.BRIGHTNESS));
		mLocalFilters.add(new FilterEffect("对比", FilterType.CONTRAST));
		mLocalFilters.add(new FilterEffect("怀旧", FilterType.SEPIA));
		mLocalFilters.add(new FilterEffect("黑白", FilterType.GRAYSCALE));
		mLocalFilters.add(new FilterEffect("反色", FilterType.INVERT));
	}

	public static synchronized EffectService getInst() {
		if (mInstance == null) {
			mInstance = new EffectService();
		}
		return mInstance;
	}

	public List<FilterEffect> getLocalFilters() {
		return mLocalFilters;
	}
}
