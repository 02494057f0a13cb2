/*
 * Extends Result with a list of BlackListVO entries as its payload.
 */
package Bean;

import java.util.List;

public class BlackListVOResult extends Result {
	private List<BlackListVO> result;

	public List<BlackListVO> getResult() {
		return result;
	}

	public void setResult(List<BlackListVO> result) {
		this.result = result;
	}
}
