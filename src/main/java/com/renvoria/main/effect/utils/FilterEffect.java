package com.renvoria.main.effect.utils;

import com.renvoria.main.effect.utils.GPUImageFilterTools.FilterType;

/**
 * One entry of the filter strip: the name shown under the preview and the filter it makes.
 */
public class FilterEffect {

	private String title;
	private FilterType type;

	public FilterEffect(String title, FilterType type) {
		this.title = title;
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public FilterType getType() {
		return type;
	}
}
