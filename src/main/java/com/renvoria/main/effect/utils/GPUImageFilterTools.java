package com.renvoria.main.effect.utils;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;

/**
 * Makes the GPUImage filter for each filter type of the strip.
 */
public class GPUImageFilterTools {

	public enum FilterType {
		NORMAL, SATURATION, BRIGHTNESS, CONTRAST, SEPIA, GRAYSCALE, INVERT
	}

	public static GPUImageFilter createFilterForType(final Context context, final FilterType type) {
		switch (type) {
		case SATURATION:
			return new GPUImageSaturationFilter(1.6f);
		case BRIGHTNESS:
			return new GPUImageBrightnessFilter(0.15f);
		case CONTRAST:
			return new GPUImageContrastFilter(1.5f);
		case SEPIA:
			return new GPUImageSepiaFilter(1.0f);
		case GRAYSCALE:
			return new GPUImageGrayscaleFilter();
		case INVERT:
			return new GPUImageColorInvertFilter();
		case NORMAL:
		default:
			return new GPUImageFilter();
		}
	}

	/**
	 * Tells whether a filter has a strength that can be adjusted (saturation, brightness,
	 * contrast, sepia intensity); the plain, grayscale and invert filters have none.
	 */
	public static class FilterAdjuster {
		private final boolean adjustable;

		public FilterAdjuster(final GPUImageFilter filter) {
			adjustable = filter instanceof GPUImageSaturationFilter
					|| filter instanceof GPUImageBrightnessFilter
					|| filter instanceof GPUImageContrastFilter
					|| filter instanceof GPUImageSepiaFilter;
		}

		public boolean canAdjust() {
			return adjustable;
		}
	}
}
