/*
 * Serializable message record whose dialog class, type, status, sender id and coordinates are
 * primitives, so unset values read as 0 rather than null. Beside the message fields it holds the
 * sender's UserInfo and an optional chosen contact as a UserContactsVo. getChooseUserInfo copies
 * that contact's identity and profile fields into a fresh UserInfo, so callers can treat the
 * contact like any other user.
 */
package Bean;

import java.io.Serializable;
import java.util.Date;

public class NormalMessageSuccessVo implements Serializable{

    private static final long serialVersionUID = 6298976385978855621L;

    private String id; // 消息ID
    private String notedialogId; // 对话ID
    private int dialogClass; // 对话类型
    private int type; // 消息类型
    private int sendstatus; // 发送状态
    private String content; // 消息内容
    private Date createTime; // 创建时间
    /**
     * The sender id is a primitive long here, unlike the string sendId in DialogueListMessagesVo,
     * so values need converting when moving between the two types.
     */
    private long sendId; // 发送人ID
    /**
     * Primitive doubles default to 0.0, so an unset location cannot be told apart from real
     * coordinates (0, 0).
     */
    private double lon; // 经度
    private double lat; // 纬度
    private String locationAddr; // 地址
    private String members;
    private String flagTime;

    private UserInfo userInfo;

    /**
     * Optional contact attached to the message; while it is null, getChooseUserInfo returns null.
     */
    private UserContactsVo chooseContactVo;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public  String getNotedialogId(){
        return notedialogId;
    }

    public void setNotedialogId( String notedialogId){
        this.notedialogId = notedialogId;
    }

    public int getDialogClass(){
        return dialogClass;
    }

    public void setDialogClass(int dialogClass){
        this.dialogClass = dialogClass;
    }

    public int getType(){
        return type;
    }

    public void setType(int type){
        this.type = type;
    }

    public int getSendstatus(){
        return  sendstatus;
    }

    public void setSendstatus(int sendstatus){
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

    public long getSendId(){
        return sendId;
    }

    public void setSendId(long sendId){
        this.sendId = sendId;
    }

    public double getLon(){
        return lon;
    }

    public void setLon(double lon){
        this.lon = lon;
    }

    public double getLat(){
        return lat;
    }

    public void setLat(double lat){
        this.lat = lat;
    }

    public String getLocationAddr(){
        return locationAddr;
    }

    public void setLocationAddr(String locationAddr){
        this.locationAddr = locationAddr;
    }

    public String getMembers() {
        return members;
    }

    public void setMembers(String members) {
        this.members = members;
    }

    public String getFlagTime(){
        return flagTime;
    }

    public void setFlagTime(String flagTime){
        this.flagTime = flagTime;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public UserContactsVo getChooseContactVo() {
        return chooseContactVo;
    }

    public void setChooseContactVo(UserContactsVo chooseContactVo) {
        this.chooseContactVo = chooseContactVo;
    }


    // 将选中的联系人转换为UserInfo，未选中时返回null
    public UserInfo getChooseUserInfo(){
        UserInfo obj = null;
        if(chooseContactVo != null){
            // A new UserInfo is built on every call, so changing the returned object does not
            // change chooseContactVo. Only the eight copied fields are set; every other field
            // stays as a freshly constructed UserInfo has it.
            obj = new UserInfo();
            obj.setId(chooseContactVo.getId());
            obj.setAccount(chooseContactVo.getAccount());
            obj.setNickname(chooseContactVo.getNickname());
            obj.setEname(chooseContactVo.getEname());
            obj.setSex(chooseContactVo.getSex());
            obj.setAvatar(chooseContactVo.getAvatar());
            obj.setType(chooseContactVo.getType());
            obj.setPhone(chooseContactVo.getPhone());
        }
        return obj;
    }

}
