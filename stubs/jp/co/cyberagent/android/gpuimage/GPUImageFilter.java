// Stand-in for GPUImage's GPUImageFilter (a GL shader filter): here a plain object.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {
}
