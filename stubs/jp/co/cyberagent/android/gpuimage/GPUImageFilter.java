// Stand-in for GPUImage's GPUImageFilter (a GL shader filter): here a plain object that keeps its shaders.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {
	public static final String NO_FILTER_VERTEX_SHADER = "";
	public static final String NO_FILTER_FRAGMENT_SHADER = "";

	private final String mVertexShader;
	private final String mFragmentShader;

	public GPUImageFilter() {
		this(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
	}

	public GPUImageFilter(String vertexShader, String fragmentShader) {
		mVertexShader = vertexShader;
		mFragmentShader = fragmentShader;
	}
}
