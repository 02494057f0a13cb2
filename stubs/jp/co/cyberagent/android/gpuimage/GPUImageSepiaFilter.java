// Stand-in for GPUImage's GPUImageSepiaFilter: keeps its intensity value.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSepiaFilter extends GPUImageFilter {
	private float mIntensity;

	public GPUImageSepiaFilter(float intensity) {
		mIntensity = intensity;
	}
}
