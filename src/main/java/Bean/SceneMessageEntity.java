/*
 * Mirrors the scene after an upload: its id, name, sort, creation time, place as longitude,
 * latitude and address, text, one picture as a LocaleContent, voice path and the poster as a
 * UserInfo. Unlike LocaleDialog it holds a single picture object rather than a picture path, and
 * it has no distance, relation or reply count.
 */
package Bean;

import java.io.Serializable;
import java.util.Date;

/**
 * The scene as the server stored it after an upload.
 */
public class SceneMessageEntity implements Serializable
{
	private static final long serialVersionUID = 2878948530466235435L;

	private String id;
	private String name;
	private Integer sort;
	private Date createTime;
	/**
	 * Boxed coordinates stay null when no place is given; unboxing them without a check throws a
	 * NullPointerException.
	 */
	private Double lon;
	private Double lat;
	private String locationAddr;
	private String content;
	/**
	 * Carries its own lat, lon and address as well, separate from those of the scene.
	 */
	private LocaleContent localeContent;
	private String audioPath;
	private UserInfo userInfo;

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public Integer getSort()
	{
		return sort;
	}

	public void setSort(Integer sort)
	{
		this.sort = sort;
	}

	public Date getCreateTime()
	{
		return createTime;
	}

	public void setCreateTime(Date createTime)
	{
		this.createTime = createTime;
	}

	public Double getLon()
	{
		return lon;
	}

	public void setLon(Double lon)
	{
		this.lon = lon;
	}

	public Double getLat()
	{
		return lat;
	}

	public void setLat(Double lat)
	{
		this.lat = lat;
	}

	public String getLocationAddr()
	{
		return locationAddr;
	}

	public void setLocationAddr(String locationAddr)
	{
		this.locationAddr = locationAddr;
	}

	public String getContent()
	{
		return content;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public LocaleContent getLocaleContent()
	{
		return localeContent;
	}

	public void setLocaleContent(LocaleContent localeContent)
	{
		this.localeContent = localeContent;
	}

	public String getAudioPath()
	{
		return audioPath;
	}

	public void setAudioPath(String audioPath)
	{
		this.audioPath = audioPath;
	}

	public UserInfo getUserInfo()
	{
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo)
	{
		this.userInfo = userInfo;
	}
}
