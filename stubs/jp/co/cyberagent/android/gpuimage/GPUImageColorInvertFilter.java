// Stand-in for GPUImage's GPUImageColorInvertFilter (no parameters).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageColorInvertFilter extends GPUImageFilter {

	public GPUImageColorInvertFilter() {
	}
}
