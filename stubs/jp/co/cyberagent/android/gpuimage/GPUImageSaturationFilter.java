// Stand-in for GPUImage's GPUImageSaturationFilter: keeps its saturation value.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSaturationFilter extends GPUImageFilter {
	private float mSaturation;

	public GPUImageSaturationFilter(float saturation) {
		mSaturation = saturation;
	}
}
