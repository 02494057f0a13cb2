/*
 * Chat message record mapped to the NoteContent table through xUtils database annotations, with a
 * hibernateLazyInitializer property ignored whenever Jackson serializes or deserializes it.
 * Annotated fields map to columns such as dialog, sender, type, send status and timestamps; the
 * rest hold client-side values such as expected upload keys, local file paths, local send status,
 * unread count and location. The content string can embed a picture path between [pic] and [/pic]
 * and an audio path between [audio] and [/audio]. getTextContent, getPicPath and getAudioPath cut
 * text or paths out of it, giving an empty string when content is blank or lacks the marker.
 */
package com.renvoria.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.drarevan.utils.StringUtils;

import java.io.Serializable;
import java.util.Date;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 对话内容类
 * 
 */
@Table(name = "NoteContent")
@JsonIgnoreProperties(value = { "hibernateLazyInitializer" })
public class NoteContent implements Serializable{

	private static final long serialVersionUID = -778037431304924417L;
	
	@Id
	private Long id; //主键ID
	@Column(column = "notedialogId")	
	private Long notedialogId;//对话ID notdialog Id
	@Column(column = "dialogClass")	
	private Integer dialogClass;//dialog类:1.系统消息;2:聊聊；3.小组,4聊聊小组	若为0，表示删除或终结,5.朋友验证-5.etc
	@Column(column = "type")	
	private Integer type;//消息类型:1.文本消息;2:语音消息；3.图片消息；4:地理位置；5.电话消息；6.文件，7系统消息
	@Column(column = "sendstatus")
	private Integer sendstatus;//发送状态:0.未知；1.发送成功；2.发送中 ；3发送失败=>(type=1,2,3有效)
	@Column(column = "picture")	
	private String picture;//图片地址
	@Column(column = "content")
	private String content;//消息内容
	@Column(column = "clientpath")	
	private String clientpath;//相对地址
	@Column(column = "seconds")
	private Integer seconds;//语音长度
	@Column(column = "createTime")
	private Date createTime;//创建时间(收到消息时的时间)
	@Column(column = "callTime")
	private Date callTime;//电话时长
	@Column(column = "sendId")
	private Long sendId;//发送者id
	@Column(column = "members")
	private String members;//群名称对应群成员ids
	@Column(column = "userInfo")
	private UserInfo userInfo;//发送方信息
	@Column(column = "groupName")
	private String groupName;
	@Column(column = "avator")
	private String avator;
	private String expectKey_pic=null;//图片预期key值
	private String expectKey_audio=null;//语音预期key值
	
	private String localPictureFile="";//图片打算发送的本地文件路径
	private String localAudioFile="";//语音打算发送的本地文件路径
	private String localTextContent="";//图文中文本内容，不含图片、语音隐藏信息
	// Starts at 2, sending, so a newly built message counts as in progress until a result is
	// recorded.
	private int localSendstatus=2;//发送状态:0.未知；1.发送成功；2.发送中 ；3发送失败
	private int newMessageNum=0;
	private String flagTime;
	
	private String sysRecieveId="";//关联的系统消息接收人ID
	private Double lon;// 经度：用于上传地理位置
	private Double lat;// 纬度 ： 用于上传地理位置
	// Protected, unlike the other fields, so subclasses can set it directly.
	protected String locationAddr;//  转化后的地址
	
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public Long getNotedialogId() {
		return notedialogId;
	}
	public void setNotedialogId(Long notedialogId) {
		this.notedialogId = notedialogId;
	}
	public Integer getDialogClass() {
		return dialogClass;
	}
	public void setDialogClass(Integer dialogClass) {
		this.dialogClass = dialogClass;
	}
	public Integer getType() {
		return type;
	}
	public void setType(Integer type) {
		this.type = type;
	}
	public Integer getSendstatus() {
		return sendstatus;
	}
	public void setSendstatus(Integer sendstatus) {
		this.sendstatus = sendstatus;
	}
	public String getPicture() {
		return picture;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getClientpath() {
		return clientpath;
	}
	public void setClientpath(String clientpath) {
		this.clientpath = clientpath;
	}
	public Integer getSeconds() {
		return seconds;
	}
	public void setSeconds(Integer seconds) {
		this.seconds = seconds;
	}
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	public Date getCallTime() {
		return callTime;
	}
	public void setCallTime(Date callTime) {
		this.callTime = callTime;
	}
	public Long getSendId() {
		return sendId;
	}
	public void setSendId(Long sendId) {
		this.sendId = sendId;
	}
	public String getMembers() {
		return members;
	}
	public void setMembers(String members) {
		this.members = members;
	}
	public UserInfo getUserInfo() {
		return userInfo;
	}
	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public String getAvator() {
		return avator;
	}
	public void setAvator(String avator) {
		this.avator = avator;
	}
	// Content that is blank or has no [pic] gives an empty string, not the whole text. For
	// "hi[pic]a.jpg[/pic]", picS is 2, so substring(0, 2) yields "hi".
	public String getTextContent() {
		//只截取图片前的文字，去掉图片部分信息
		String temp="";
		if(!StringUtils.isBlank(content)){
			if(content.contains("[pic]")){//有图片
				int picS=content.indexOf("[pic]");
				int picE=content.indexOf("[/pic]");
				String text=content.substring(0, picS);
				// Only cut the picture part when "[/pic]" follows "[pic]"; otherwise indexOf gives
				// an end index below the start index.
				if(picE>=picS+"[pic]".length()){
					content.substring(picS+"[pic]".length(), picE);
				}
				temp=text;
			}
		}
		return temp;
	}
	/**
	 * 从内容中截取图片 路径
	 * @return
	 */
	public String getPicPath() {
		String temp="";
		if(!StringUtils.isBlank(getContent())){
			if(getContent().contains("[pic]")){//有图片
				int picS=getContent().indexOf("[pic]");
				int picE=getContent().indexOf("[/pic]");
				temp=getContent().substring(0, picS);
				temp=getContent().substring(picS+"[pic]".length(), picE);
			}
		}
		return temp;
	}
	
	
	/**
	 * 从内容中截取语音 路径
	 * @return
	 */
	public String getAudioPath() {
		String temp="";
		if(!StringUtils.isBlank(getContent())){
			if(getContent().contains("[audio]")){//有音频
				int audioS=getContent().indexOf("[audio]");
				int audioE=getContent().indexOf("[/audio]");
				temp=getContent().substring(audioS, audioE);//整体
				// replace removes every "[audio]" occurrence in the cut text, not only the leading
				// one.
				temp=StringUtils.getStringValue(temp).replace("[audio]", "");
			}
		}
		return temp;
	}

	public String getExpectKey_pic() {
		return expectKey_pic;
	}
	public void setExpectKey_pic(String expectKey_pic) {
		this.expectKey_pic = expectKey_pic;
	}
	public String getExpectKey_audio() {
		return expectKey_audio;
	}
	public void setExpectKey_audio(String expectKey_audio) {
		this.expectKey_audio = expectKey_audio;
	}
	public String getLocalPictureFile() {
		return localPictureFile;
	}
	public void setLocalPictureFile(String localPictureFile) {
		this.localPictureFile = localPictureFile;
	}
	public String getLocalAudioFile() {
		return localAudioFile;
	}
	public void setLocalAudioFile(String localAudioFile) {
		this.localAudioFile = localAudioFile;
	}
	public String getLocalTextContent() {
		return localTextContent;
	}
	public void setLocalTextContent(String localTextContent) {
		this.localTextContent = localTextContent;
	}
	public int getLocalSendstatus() {
		return localSendstatus;
	}
	public void setLocalSendstatus(int localSendstatus) {
		this.localSendstatus = localSendstatus;
	}
	public int getNewMessageNum() {
		return newMessageNum;
	}
	public void setNewMessageNum(int newMessageNum) {
		this.newMessageNum = newMessageNum;
	}
	public String getFlagTime() {
		return flagTime;
	}
	public void setFlagTime(String flagTime) {
		this.flagTime = flagTime;
	}
	public String getSysRecieveId() {
		return sysRecieveId;
	}
	public void setSysRecieveId(String sysRecieveId) {
		this.sysRecieveId = sysRecieveId;
	}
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
}
