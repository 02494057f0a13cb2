/*
 * Serializable, cloneable record of one note dialogue: ids, dialog class, member list, latest
 * content, timestamps, location and unread counters. Much of its derived data comes from the
 * userInfos list. getCurUserInfo picks the first member whose id differs from
 * App.getInstance().getLoginId_L(), and avatar, nickname, sex, getUserIdEx and the fallback
 * members string are all read from that member. Two getters write state: getMembers fills a blank
 * members string and getLastUpdatetime stamps the current time when unset, so the first read fixes
 * the value.
 */
package Bean;

import com.baidu.mapapi.model.LatLng;
import com.renvoria.main.App;
import com.renvoria.main.newutils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NoteUserDialog implements Serializable,Cloneable
{

    private static final long serialVersionUID = -7040626298928804086L;
    private String id = ""; // 笔记用户对话ID
    private String dialogId =""; // 会话ID
    private String notedialogId = ""; // 会话ID

    private Integer dialogClass = null; // 会话类型
    private UserInfo userInfo; // 用户
    private Long userId; // 用户ID
    private String thumbnail; // 会话缩略图地址
    private String members ; // 会话成员
    private String lastNoteContent; // 最新一条消息内容
    private String content; // 笔记内容
    private Date lastUpdatetime; // 最后修改时间
    private Date createTime; // 创建时间
    private Long sendId; // 发送人ID
    private Double lon; // 经度
    private Double lat; // 纬度
    private String locationAddr; // 地理位置
    private Integer relation;
    private int unReadMsgNumber = 0; // 未读消息数
    private int unReadQuickReplyMsgNumber = 0;
    /**
     * Member list; the other member is always looked up here, never in the single userInfo field.
     */
    private List<UserInfo> userInfos; // 用户

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDialogId() {
        return dialogId;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }

    public String getNotedialogId() {
        return notedialogId;
    }

    public void setNotedialogId(String notedialogId) {
        this.notedialogId = notedialogId;
    }

    public Integer getDialogClass() {
        return dialogClass;
    }

    public void setDialogClass(Integer dialogClass) {
        this.dialogClass = dialogClass;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getMembers() {
        // A blank members string is built from the other member's id followed by the login id and
        // cached. For example, member 42 with login 7 gives "42,7". If no other member is found,
        // it stays blank.
        if(StringUtils.isBlank(members) ){
            UserInfo obj = getCurUserInfo();
            if(obj != null){
                members = obj.getId()+","+ App.getInstance().getLoginId_L().intValue()+"";
            }
        }
        return members;
    }

    public void setMembers(String members) {
        this.members = members;
    }

    public String getLastNoteContent() {
        return lastNoteContent;
    }

    public void setLastNoteContent(String lastNoteContent) {
        this.lastNoteContent = lastNoteContent;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getLastUpdatetime() {
        // A missing timestamp becomes the time of the first read and is kept, so later reads
        // return that same Date.
        if(lastUpdatetime == null){
            lastUpdatetime = new Date();
        }
        return lastUpdatetime;
    }

    public void setLastUpdatetime(Date lastUpdatetime) {
        this.lastUpdatetime = lastUpdatetime;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Long getSendId() {
        return sendId;
    }

    public void setSendId(Long sendId) {
        this.sendId = sendId;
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

    public LatLng getLatLng() {
        return new LatLng(lat == null ? 0 : lat, lon == null ? 0 : lon);
    }

    public String getLocationAddr() {
        return locationAddr;
    }

    public void setLocationAddr(String locationAddr) {
        this.locationAddr = locationAddr;
    }

    public Integer getRelation() {
        return relation;
    }

    public void setRelation(Integer relation) {
        this.relation = relation;
    }

    public List<UserInfo> getUserInfos() {
        return userInfos;
    }

    public void setUserInfos(List<UserInfo> userInfos) {
        this.userInfos = userInfos;
    }

    public void addUserInfo(UserInfo obj){
         // The list is created on the first add; null entries are accepted and later skipped by
         // the member lookups.
         if(userInfos == null){
             userInfos = new ArrayList<>();
         }
        userInfos.add(obj);
    }

    // 返回会话中第一个不是当前登录用户的成员
    public UserInfo getCurUserInfo(){
         UserInfo obj = null;
        // Without a member list or a login id there is nothing to compare against, so null is
        // returned.
        if(userInfos != null && App.getInstance().getLoginId_L() != null){

            for(int i=0; i<userInfos.size(); i++){
                // Ids are compared through intValue on both sides, and null entries or null ids
                // are skipped. For members [7, 42] with login id 7, member 42 is returned.
                if(userInfos.get(i) != null && userInfos.get(i).getId() != null && userInfos.get(i).getId().intValue()!=App.getInstance().getLoginId_L().intValue()){
                    obj = userInfos.get(i);
                    break;
                }
            }
        }
        return obj;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void setCurUserInfo(UserInfo obj){
        // Finds the same slot getCurUserInfo would return and replaces it in place; when no member
        // matches, or the list or login id is missing, nothing changes.
        if(userInfos != null && App.getInstance().getLoginId_L() != null){
            for(int i=0; i<userInfos.size(); i++){
                if(userInfos.get(i) != null && userInfos.get(i).getId() != null && userInfos.get(i).getId().intValue()!=App.getInstance().getLoginId_L().intValue()){
                    userInfos.set(i,obj);
                    break;
                }
            }
        }
    }


    public Long getUserIdEx(){
        // Returns -1 when no other member is found; getCurUserInfo only picks members whose id is
        // non-null.
        Long id = -1L;
        UserInfo obj = getCurUserInfo();
        if(obj != null){
           id = obj.getId();
        }
        return id;
    }

    public Integer getSex(){
        // Same rule as DialogueListMessagesVo.getSex but read from the other member: 1 when none
        // is found or its sex prints as "1", otherwise 0.
        Integer sex = 1;
        UserInfo obj = getCurUserInfo();
        if(obj != null){
            if("1".compareTo(""+obj.getSex()) == 0){
                sex = 1;
            }else{
                sex = 0;
            }
        }
        return sex;
    }

    public String getAvatar(){
        // An empty string is returned for the avatar, as for the nickname below, when no other
        // member is found.
        String avatar = "";
        UserInfo obj = getCurUserInfo();
        if(obj != null){
            avatar = obj.getAvatar();
        }
        return avatar;
    }

    public String getNickName(){
        String name = "";
        UserInfo obj = getCurUserInfo();
        if(obj != null){
            name = obj.getNickname();
        }
        return name;
    }

    public int getUnReadMsgNumber() {
        return unReadMsgNumber;
    }

    public void setUnReadMsgNumber(int unReadMsgNumber) {
        this.unReadMsgNumber = unReadMsgNumber;
    }

    public int getUnReadQuickReplyMsgNumber() {
        return unReadQuickReplyMsgNumber;
    }

    public void setUnReadQuickReplyMsgNumber(int unReadQuickReplyMsgNumber) {
        this.unReadQuickReplyMsgNumber = unReadQuickReplyMsgNumber;
    }



}
