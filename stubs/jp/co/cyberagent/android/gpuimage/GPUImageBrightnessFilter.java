// Stand-in for GPUImage's GPUImageBrightnessFilter: keeps its brightness value.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageBrightnessFilter extends GPUImageFilter {
	private float mBrightness;

	public GPUImageBrightnessFilter() {
		this(0.0f);
	}

	public GPUImageBrightnessFilter(float brightness) {
		mBrightness = brightness;
	}

	public void setBrightness(float brightness) {
		mBrightness = brightness;
	}
}
