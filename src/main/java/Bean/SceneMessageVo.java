/*
 * Response wrapper carrying a SceneMessageEntity result; UploadDTO parses every upload reply into
 * this type.
 */
package Bean;

public class SceneMessageVo  extends Result
{
	private static final long	serialVersionUID	= 6298976385983485471L;

	private SceneMessageEntity result;

	public SceneMessageEntity getResult()
	{
		return result;
	}

	public void setResult(SceneMessageEntity result)
	{
		this.result = result;
	}

	
}
