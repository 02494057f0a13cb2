/*
 * Holds one chat dialog row, single or group, as stored through the xUtils table mapping and
 * passed around as a Serializable object. Besides plain fields, it derives values on read.
 * getFollowId picks the other member's id out of the comma-separated members string, using the
 * logged-in id from App. The text, picture and audio getters cut pieces out of lastNoteContent by
 * its [pic] and [audio] tags. userInfos and userInfosJsonString mirror each other:
 * setUserInfosJsonString() writes the list into the string, and getUserInfosJsonString() parses
 * the string back into the list, so the string reflects list changes only after
 * setUserInfosJsonString() runs.
 */
package com.renvoria.entity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.drarevan.utils.StringUtils;
import com.renvoria.main.App;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 单聊和群聊的Dialog基类
 */
@Table(name = "NoteUserDialog")
@JsonIgnoreProperties("hibernateLazyInitializer")
public class NoteUserDialog implements Serializable, Cloneable {
	/**
	 * Fixed version id for Java serialization; changing it makes previously serialized instances
	 * unreadable.
	 */
	private static final long serialVersionUID = -7040626298928804086L;

	public NoteUserDialog() {
	}
	@Id
	private Long id;//ID 数据库主键

	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}

	@Column(column = "loginUserID")
	private Long loginUserID;
	public Long getLoginUserID() {
		return loginUserID;
	}
	public void setLoginUserID(Long loginUserID) {
		this.loginUserID = loginUserID;
	}

	@Column(column = "userId")
	private Long userId;
	public Long getUserId() {
		return userId;
	}
	public void setUserId(Long userId) {
		this.userId = userId;
	}

	@Column(column = "dialogId")
	private Long dialogId;
	public Long getDialogId() {
		return dialogId;
	}
	public void setDialogId(Long dialogId) {
		this.dialogId = dialogId;
	}

	@Column(column = "createTime")
	private Date createTime;
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	private Integer isDelete;
	public Integer getIsDelete() {
		return isDelete;
	}
	public void setIsDelete(Integer isDelete) {
		this.isDelete = isDelete;
	}

	//免打扰 0 关闭免打扰，1 开启免打扰
	private int doNotDisturb = 0;
	/**
	 * NoteUserDialog_Group overrides this getter and setter with a field of its own, so on group
	 * instances this field keeps its default 0.
	 */
	public int getDoNotDisturb() {
		return doNotDisturb;
	}
	public void setDoNotDisturb(int doNotDisturb) {
		this.doNotDisturb = doNotDisturb;
	}

	//是否保存群聊 0未知，1已保存通讯录（NoteUserDialog）, 2未保存通讯录
	private int hasSaveContact = 0;
	/**
	 * Also overridden in NoteUserDialog_Group with a separate field, so group instances leave this
	 * one at 0.
	 */
	public int getHasSaveContact() {
		return hasSaveContact;
	}
	public void setHasSaveContact(int hasSaveContact) {
		this.hasSaveContact = hasSaveContact;
	}

	@Column(column = "type")
	private Long type;
	public Long getType() {
		return type;
	}
	public void setType(Long type) {
		this.type = type;
	}

	@Column(column = "createUserId")
	private Long createUserId;
	public Long getCreateUserId() {
		return createUserId;
	}
	public void setCreateUserId(Long createUserId) {
		this.createUserId = createUserId;
	}

	@Column(column = "members")
	private String members;
	public String getMembers() {
		return members;
	}
	public void setMembers(String members) {
		this.members = members;
	}

	/**
	 * Returns the first member id in members that differs from the logged-in user's id, compared
	 * as text. Example: members "12,34" with login id 12 gives "34". With fewer than two parts the
	 * whole members string comes back unchanged, e.g. "34" gives "34". A null members gives the
	 * text "null", because it is appended to an empty string. If every part equals the login id,
	 * the whole members string is returned.
	 */
	public String  getFollowId(){
		String  followId ="";
		followId += this.getMembers();
		String [] tempSplitStrings = followId.split(",");
		if (tempSplitStrings != null && tempSplitStrings.length >= 2) {
			for (int i = 0; i < tempSplitStrings.length; i++) {
				// String compareTo is non-zero for any textual difference, so "012" and "12" count
				// as different ids.
				if(("" + App.getInstance().getLoginId()).compareTo(tempSplitStrings[i]) != 0) {
					followId = tempSplitStrings[i];
					break;
				}
			}
		}
		return followId;
	}
	/**
	 * Numeric form of getFollowId, or -1 when that text is not a plain long. Example: members
	 * "12,12" with login id 12 returns "12,12", which fails to parse and gives -1. Likewise "12,
	 * 34" yields " 34", whose leading space also makes the parse fail.
	 */
	public Long getFollowId_Long(){
		Long id = -1L;
		try {
			id = Long.parseLong(getFollowId());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return id;
	}

	@Column(column = "dialogClass")
	private Integer dialogClass;
	public Integer getDialogClass() {
		return dialogClass;
	}
	public void setDialogClass(Integer dialogClass) {
		this.dialogClass = dialogClass;
	}

	@Column(column = "name")
	private String name;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	@Column(column = "avatar")
	private String avatar;
	public String getAvatar() {
		return avatar;
	}
	/**
	 * Counts comma-separated entries in avatar after StringUtils.getStringValue: "a,b,c" gives 3.
	 * String.split drops trailing empty entries, so "a,b," gives 2.
	 */
	public int getAvatarCount() {
		String[] avatarArray = StringUtils.getStringValue(this.avatar).split(",");
		return avatarArray == null ? 0 : avatarArray.length;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	@Column(column = "age")
	private Date age;
	public Date getAge() {
		return age;
	}
	public void setAge(Date age) {
		this.age = age;
	}

	@Column(column = "sex")
	private Integer sex;
	public Integer getSex() {
		return sex;
	}
	public void setSex(Integer sex) {
		this.sex = sex;
	}

	@Column(column = "contact")
	private Integer contact;
	public Integer getContact() {
		return contact;
	}
	public void setContact(Integer contact) {
		this.contact = contact;
	}

	@Column(column = "lastNoteId")
	private Long lastNoteId;
	public Long getLastNoteId() {
		return lastNoteId;
	}
	public void setLastNoteId(Long lastNoteId) {
		this.lastNoteId = lastNoteId;
	}

	@Column(column = "lastNoteType")
	private Integer lastNoteType;
	public Integer getLastNoteType() {
		return lastNoteType;
	}
	public void setLastNoteType(Integer lastNoteType) {
		this.lastNoteType = lastNoteType;
	}

	//消息的发送和接收状态
	//0是发送成功；
	//1是发送失败；
	//2是消息为空，不发送；
	//3消息从后台刚拉取下来，默认是发送成功；
	//4消息正在发送中；
	//5离线缓存中
	//6.改变聊天顺序用 group_update_2_NoteUserDialog 调用
	@Column(column = "lastNoteSendStatus")
	private Integer lastNoteSendStatus;
	public Integer getLastNoteSendStatus() {
		return lastNoteSendStatus;
	}
	public void setLastNoteSendStatus(Integer lastNoteSendStatus) {
		this.lastNoteSendStatus = lastNoteSendStatus;
	}

	@Column(column = "lastNoteContent")
	private String lastNoteContent;
	public String getLastNoteContent() {
		return lastNoteContent;
	}
	public void setLastNoteContent(String lastNoteContent) {
		this.lastNoteContent = lastNoteContent;
	}

	@Column(column = "lastUpdatetime")
	private Date lastUpdatetime;
	/**
	 * Lazily stamps a missing time with the current moment and stores it, so the first read of an
	 * unset value fixes it and later reads return that same Date.
	 */
	public Date getLastUpdatetime() {
		if (lastUpdatetime == null) {
			lastUpdatetime = new Date();
		}
		return lastUpdatetime;
	}
	public void setLastUpdatetime(Date lastUpdatetime) {
		this.lastUpdatetime = lastUpdatetime;
	}

	@Column(column = "allnotes")
	private String allnotes;
	public String getAllnotes() {
		return allnotes;
	}
	public void setAllnotes(String allnotes) {
		this.allnotes = allnotes;
	}

	private List<UserInfo> userInfos;
	public List<UserInfo> getUserInfos() {
		return userInfos;
	}
	public void setUserInfos(List<UserInfo> userInfos) {
		this.userInfos = userInfos;
	}

	@Column(column = "userInfosJsonString")
	private String userInfosJsonString;
	/**
	 * Reading the string also re-parses it into userInfos, replacing whatever list was set; a
	 * parse failure is swallowed and leaves userInfos null.
	 */
	public String getUserInfosJsonString() {
		List<UserInfo> list = null;
		try{
			list = JSON.parseArray(userInfosJsonString,UserInfo.class);
		} catch (Exception e) { }
		userInfos = list;
		return userInfosJsonString;
	}
	@SuppressWarnings("deprecation")
	public void setUserInfosJsonString() {
		if (userInfos == null) {
			userInfosJsonString = "";
		} else {
			userInfosJsonString = JSON.toJSONStringWithDateFormat(userInfos ,"yyyy-MM-dd HH:mm:ss", com.alibaba.fastjson.serializer.SerializerFeature.WriteDateUseDateFormat);
		}
	}

	/**
	 * Primitive, so it reads 0 rather than null when never set.
	 */
	@Column(column = "receiveId")
	private long receiveId;
	public long getReceiveId() {
		return receiveId;
	}
	public void setReceiveId(long receiveId) {
		this.receiveId = receiveId;
	}

	@Column(column = "newMessageNum")
	private int newMessageNum = 0;
	public int getNewMessageNum() {
		return newMessageNum;
	}
	public void setNewMessageNum(int newMessageNum) {
		this.newMessageNum = newMessageNum;
	}

	/**
	 * Returns the text before the first "[pic]", e.g. "hi[pic]a.jpg[/pic]" gives "hi". Blank
	 * content or content without "[pic]" gives "" rather than the whole content.
	 */
	public String getTextContent() {
		String temp = "";
		if (!StringUtils.isBlank(this.getLastNoteContent()) && this.getLastNoteContent().contains("[pic]")) {
			int picS = this.getLastNoteContent().indexOf("[pic]");
			int picE = this.getLastNoteContent().indexOf("[/pic]");
			String text = this.getLastNoteContent().substring(0, picS);
			temp = text;
		}
		return temp;
	}
	/**
	 * Returns what lies between the first "[pic]" and the first "[/pic]", e.g.
	 * "hi[pic]a.jpg[/pic]" gives "a.jpg". Content containing "[pic]" needs a "[/pic]" after it,
	 * since substring is given that end index.
	 */
	public String getPicPath() {
		String temp = "";
		if (!StringUtils.isBlank(this.getLastNoteContent()) && this.getLastNoteContent().contains("[pic]")) {
			int picS = this.getLastNoteContent().indexOf("[pic]");
			int picE = this.getLastNoteContent().indexOf("[/pic]");
			String text = this.getLastNoteContent().substring(0, picS);
			String picUrl = this.getLastNoteContent().substring(picS + "[pic]".length(), picE);
			temp = picUrl;
		}
		return temp;
	}
	/**
	 * Like getPicPath, returns what lies between "[audio]" and "[/audio]", and "" when there is no
	 * "[audio]".
	 */
	public String getAudioPath() {
		String temp = "";
		if (!StringUtils.isBlank(this.getLastNoteContent()) && this.getLastNoteContent().contains("[audio]")) {
			int picS = this.getLastNoteContent().indexOf("[audio]");
			int picE = this.getLastNoteContent().indexOf("[/audio]");
			String text = this.getLastNoteContent().substring(0, picS);
			// Example: "[audio]v.amr[/audio]" gives "v.amr"; as with pictures, a "[/audio]" must
			// follow the opening tag.
			String audioUrl = this.getLastNoteContent().substring(picS + "[audio]".length(), picE);
			temp = audioUrl;
		}
		return temp;
	}

	private String thumbnail;
	public String getThumbnail() {
		return thumbnail;
	}
	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}


	private boolean firstCreate = false;
	public boolean isFirstCreate() {
		return firstCreate;
	}
	public void setFirstCreate(boolean firstCreate) {
		this.firstCreate = firstCreate;
	}

	/**
	 * Coordinates are boxed Doubles, so an unset location reads null rather than 0.
	 */
	private Double lon;
	private Double lat;
	protected String locationAddr;

	public Double getLon() {
		return lon;
	}
	public void setLon(Double lon) {
		this.lon = lon;
	}
	public Double getLat() {
		return lat;
	}
	public void setLat(Double lat) {
		this.lat = lat;
	}
	public String getLocationAddr() {
		return locationAddr;
	}
	public void setLocationAddr(String locationAddr) {
		this.locationAddr = locationAddr;
	}

	private Long relation;
	public Long getRelation() {
		return relation;
	}
	public void setRelation(Long relation) {
		this.relation = relation;
	}
}
