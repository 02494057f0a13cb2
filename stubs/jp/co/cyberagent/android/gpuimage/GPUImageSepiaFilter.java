// Stand-in for GPUImage's GPUImageSepiaFilter: keeps its intensity value.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSepiaFilter extends GPUImageFilter {
	private float mIntensity;

	public GPUImageSepiaFilter() {
		this(1.0f);
	}

	public GPUImageSepiaFilter(float intensity) {
		mIntensity = intensity;
	}

	public void setIntensity(float intensity) {
		mIntensity = intensity;
	}
}
