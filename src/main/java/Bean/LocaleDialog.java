package Bean;

import com.baidu.mapapi.model.LatLng;
import java.io.Serializable;
import java.util.Date;

/**
 * A scene: a posted picture with its text, voice, place and poster.
 * Avatar, nickname and sex are read from userInfo.
 */
public class LocaleDialog implements Serializable
{
	private static final long serialVersionUID = 1612790707616653570L;

	private String id; // 场景ID
	private String name; // 场景名称
	private String content; // 内容
	private String picPath; // 图片地址
	private String audioPath; // 语音地址
	private Date createTime; // 创建时间
	private String distance; // 距离
	private Double lon; // 经度
	private Double lat; // 纬度
	private String locationAddr; // 地理位置
	private Integer relation; // 与当前用户的关系
	private int replyCount; // 评论数
	private Integer sort;
	private UserInfo userInfo; // 发布人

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

	public String getContent()
	{
		return content;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public String getPicPath()
	{
		return picPath;
	}

	public void setPicPath(String picPath)
	{
		this.picPath = picPath;
	}

	public String getAudioPath()
	{
		return audioPath;
	}

	public void setAudioPath(String audioPath)
	{
		this.audioPath = audioPath;
	}

	public Date getCreateTime()
	{
		return createTime;
	}

	public void setCreateTime(Date createTime)
	{
		this.createTime = createTime;
	}

	public String getDistance()
	{
		return distance;
	}

	public void setDistance(String distance)
	{
		this.distance = distance;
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

	public Integer getRelation()
	{
		return relation;
	}

	public void setRelation(Integer relation)
	{
		this.relation = relation;
	}

	public int getReplyCount()
	{
		return replyCount;
	}

	public void setReplyCount(int replyCount)
	{
		this.replyCount = replyCount;
	}

	public Integer getSort()
	{
		return sort;
	}

	public void setSort(Integer sort)
	{
		this.sort = sort;
	}

	public UserInfo getUserInfo()
	{
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo)
	{
		this.userInfo = userInfo;
	}

	/**
	 * Avatar of the poster, taken from userInfo; empty when there is no userInfo.
	 */
	public String getAvatar()
	{
		String avatar = "";
		if (userInfo != null)
		{
			avatar = userInfo.getAvatar();
		}
		return avatar;
	}

	/**
	 * Nickname of the poster, taken from userInfo; empty when there is no userInfo.
	 */
	public String getNickName()
	{
		String name = "";
		if (userInfo != null)
		{
			name = userInfo.getNickname();
		}
		return name;
	}

	/**
	 * Sex of the poster, taken from userInfo: 0 woman, 1 man, -1 when unknown.
	 */
	public Integer getSex()
	{
		Integer sex = -1;
		if (userInfo != null && userInfo.getSex() != null)
		{
			sex = userInfo.getSex();
		}
		return sex;
	}

	/**
	 * Missing coordinates become 0, so an unlocated scene maps to LatLng(0, 0).
	 */
	public LatLng getLatLng()
	{
		return new LatLng(lat == null ? 0 : lat, lon == null ? 0 : lon);
	}
}
