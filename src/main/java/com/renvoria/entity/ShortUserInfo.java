/*
 * Extends TinyUserInfo with sex, a birthday, a tag and a friend type. The full constructor passes
 * id, nickname, avatar and type up to the parent and fills sex, bairthday and tag here. friendType
 * is set only through its setter, so it stays null after either constructor.
 */
package com.renvoria.entity;

import java.util.Date;

import org.codehaus.jackson.map.annotate.JsonDeserialize;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * 好友信息实体
 */

public class ShortUserInfo extends TinyUserInfo {

    private static final long serialVersionUID = 726980250274009086L;
    
    public ShortUserInfo() {
    }

    /**
     * Not touched by either constructor; null until setFriendType is called.
     */
    private Integer friendType;

    public ShortUserInfo(Long id, String nickname, String avatar, Integer type, String remark,
                         Integer sex, Date bairthday, String tag) {
        super(id, nickname, avatar, type);
        this.sex = sex;
        this.bairthday = bairthday;
        this.tag = tag;
    }

    protected Integer sex;

    /**
     * Jackson reads this field through DateDeserializer and writes it through
     * CustomDateSerializer, not through its default date handling.
     */
    @JsonDeserialize(using = DateDeserializer.class)
    @JsonSerialize(using = CustomDateSerializer.class)
    protected Date bairthday;

    private String tag;


    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public Date getBairthday() {
        return bairthday;
    }

    public void setBairthday(Date bairthday) {
        this.bairthday = bairthday;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public Integer getFriendType() {
        return friendType;
    }

    public void setFriendType(Integer friendType) {
        this.friendType = friendType;
    }

}
