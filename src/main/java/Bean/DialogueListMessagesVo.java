/*
 * Message record within a dialogue: ids, type and status flags held as strings, content, creation
 * time, nullable coordinates and the sender's UserInfo. Beyond plain accessors, it derives a Baidu
 * LatLng from the coordinates. It also exposes sender sex, avatar and nickname read straight from
 * userInfo, with fixed defaults when no sender info is attached. NoteContent_sendMsgVO carries one
 * of these as its payload.
 */
package Bean;

import com.baidu.mapapi.model.LatLng;

import java.util.Date;

public class DialogueListMessagesVo extends Result
{
	private String id;//消息ID
	private String notedialogId;//对话ID
	private String dialogClass;//对话类型
	private String type;//消息类型
	private String sendstatus;//发送状态
	private String content;//消息内容
	private Date createTime;//创建时间
	private String sendId;//发送人ID
	private Double lon;//经度
	private Double lat;//纬度
	private String locationAddr;//地理位置
	private String flagTime;
	private UserInfo userInfo;

    public  String getId(){
        return id;
    }
    public void setId(String id){
        this.id = id;
    }
    public String getNotedialogId(){
        return notedialogId;
    }
    public void setNotedialogId( String notedialogId){
        this.notedialogId = notedialogId;
    }
    public String getDialogClass(){
        return dialogClass;
    }

    public void setDialogClass(String dialogClass){
        this.dialogClass = dialogClass;
    }
    public String getType(){
        return type;
    }
    public void setType(String type){
        this.type = type;
    }
    public String getSendstatus(){
        return sendstatus;
    }
    public void setSendstatus(String sendstatus){
        this.sendstatus = sendstatus;
    }
    public String getContent(){
        return content;
    }
    public void setContent(String content){
        this.content = content;
    }
    public Date getCreateTime(){
        return createTime;
    }
    public void setCreateTime(Date createTime){
        this.createTime = createTime;
    }
    public String getSendId(){
        return sendId;
    }
    public void setSendId(String sendId){
        this.sendId = sendId;
    }
    public Double getLon(){
        return lon;
    }
    public void setLon(Double lon){
        this.lon = lon;
    }
    public Double getLat(){
        return lat;
    }
    public void setLat(Double lat){
        this.lat = lat;
    }

    /**
     * A null latitude or longitude falls back to 0 instead of failing on unboxing, so a message
     * with no coordinates maps to (0, 0) while getLat and getLon still return null.
     */
    public LatLng getLatLng(){
        return new LatLng(lat == null ? 0 : lat, lon == null ? 0 : lon);
    }

    public String getLocationAddr(){
        return locationAddr;
    }
    public void setLocationAddr(String locationAddr){
        this.locationAddr = locationAddr;
    }

    public String getFlagTime(){
        return flagTime;
    }

    public void setFlagTime(String flagTime){
        this.flagTime = flagTime;
    }

	public UserInfo getUserInfo(){
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo){
		this.userInfo = userInfo;
	}

	/**
	 * Defaults to 1 when userInfo is absent. Otherwise the result is 1 only when the sender's sex
	 * prints as "1", for example Integer 1 or the string "1". Any other value gives 0, including a
	 * null sex, which concatenates to "null".
	 */
	public Integer getSex(){
		Integer sex = 1;
		if(userInfo != null){
			if("1".compareTo(""+userInfo.getSex()) == 0){
				sex = 1;
			}else{
				sex = 0;
			}
		}
		return sex;
	}

	/**
	 * Empty string when no sender is attached; otherwise the sender's avatar exactly as userInfo
	 * returns it.
	 */
	public String getAvatar(){
		String avatar = "";
		if(userInfo != null){
			avatar = userInfo.getAvatar();
		}
		return avatar;
	}

	/**
	 * Same fallback as getAvatar: empty string without userInfo, otherwise the sender's nickname
	 * as stored.
	 */
	public String getNickName(){
		String name = "";
		if(userInfo != null){
			name = userInfo.getNickname();
		}
		return name;
	}
}
