package Bean;

import java.io.Serializable;

/**
 * Answer of the share-url request.
 */
public class ShareUrlVo implements Serializable
{
	private static final long serialVersionUID = 4262368073253976009L;

	private String retCode; // "0" when the url was made
	private String url;

	public String getRetCode()
	{
		return retCode;
	}

	public void setRetCode(String retCode)
	{
		this.retCode = retCode;
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}
}
