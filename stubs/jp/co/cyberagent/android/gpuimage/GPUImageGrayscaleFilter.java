// Stand-in for GPUImage's GPUImageGrayscaleFilter (no parameters).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageGrayscaleFilter extends GPUImageFilter {

	public GPUImageGrayscaleFilter() {
	}
}
