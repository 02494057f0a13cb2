/*
 * Gathers the parameters of one picture upload for a scene: the text, a dialogue id, how many
 * pictures the scene has and which one this is, the creating user's id and the place as longitude
 * and latitude.
 */
package Bean;

import java.io.Serializable;

/**
 * Parameters of one scene picture upload, sent as JSON.
 */
public class SceneMessageSendVo implements Serializable
{
	private static final long serialVersionUID = 4918268489412690245L;

	private String content;
	private String notedialogId;
	private String sum; // number of pictures of the scene
	private String afew; // index of this picture
	private String createUserId;
	/**
	 * Primitive doubles, so an upload with no place set holds 0.0 for both, unlike the boxed
	 * coordinates of the received scene types.
	 */
	private double lon;
	private double lat;

	public String getContent()
	{
		return content;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public String getNotedialogId()
	{
		return notedialogId;
	}

	public void setNotedialogId(String notedialogId)
	{
		this.notedialogId = notedialogId;
	}

	public String getSum()
	{
		return sum;
	}

	public void setSum(String sum)
	{
		this.sum = sum;
	}

	public String getAfew()
	{
		return afew;
	}

	public void setAfew(String afew)
	{
		this.afew = afew;
	}

	public String getCreateUserId()
	{
		return createUserId;
	}

	public void setCreateUserId(String createUserId)
	{
		this.createUserId = createUserId;
	}

	public double getLon()
	{
		return lon;
	}

	public void setLon(double lon)
	{
		this.lon = lon;
	}

	public double getLat()
	{
		return lat;
	}

	public void setLat(double lat)
	{
		this.lat = lat;
	}
}
