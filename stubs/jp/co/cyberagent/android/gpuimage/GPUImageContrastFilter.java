// Stand-in for GPUImage's GPUImageContrastFilter: keeps its contrast value.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageContrastFilter extends GPUImageFilter {
	private float mContrast;

	public GPUImageContrastFilter(float contrast) {
		mContrast = contrast;
	}
}
