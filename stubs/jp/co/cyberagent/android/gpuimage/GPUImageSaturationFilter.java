// Stand-in for GPUImage's GPUImageSaturationFilter: keeps its saturation value.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSaturationFilter extends GPUImageFilter {
	private float mSaturation;

	public GPUImageSaturationFilter() {
		this(1.0f);
	}

	public GPUImageSaturationFilter(float saturation) {
		mSaturation = saturation;
	}

	public void setSaturation(float saturation) {
		mSaturation = saturation;
	}
}
