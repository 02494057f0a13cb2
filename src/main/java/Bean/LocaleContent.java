/*
 * Describes one picture of a scene: its id, the image path, and where it was taken as latitude,
 * longitude and an address text.
 */
package Bean;

import java.io.Serializable;

/**
 * One picture of a scene with the place it was taken.
 */
public class LocaleContent implements Serializable
{
	private static final long serialVersionUID = 5507732777044000046L;

	private String id;
	private String picPath;
	/**
	 * Boxed coordinates stay null when no place was given, so readers must check for null before
	 * unboxing.
	 */
	private Double lat;
	private Double lon;
	private String locationAddr;

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getPicPath()
	{
		return picPath;
	}

	public void setPicPath(String picPath)
	{
		this.picPath = picPath;
	}

	public Double getLat()
	{
		return lat;
	}

	public void setLat(Double lat)
	{
		this.lat = lat;
	}

	public Double getLon()
	{
		return lon;
	}

	public void setLon(Double lon)
	{
		this.lon = lon;
	}

	public String getLocationAddr()
	{
		return locationAddr;
	}

	public void setLocationAddr(String locationAddr)
	{
		this.locationAddr = locationAddr;
	}
}
