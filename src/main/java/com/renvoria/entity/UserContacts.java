/*
 * Groups a list of UserContactInfo with three counts. Only newfriendnum has a starting value;
 * contacts, funsnum and groupnum stay null until their setters run.
 */
package com.renvoria.entity;

import java.io.Serializable;
import java.util.List;

/**
 *好友通讯录实体
 */

public class UserContacts implements Serializable{


    private static final long serialVersionUID = 9019007476383128915L;
    /**
     * Boxed and null at first, so unboxing it, or groupnum, into an int before its setter runs
     * throws NullPointerException.
     */
    private Integer funsnum;
    private List<UserContactInfo> contacts;
    private Integer groupnum;
    /**
     * Starts at 0, so unboxing it before any setter runs yields 0 rather than throwing.
     */
    private Integer newfriendnum=0;
    
    public Integer getFunsnum() {
        return funsnum;
    }
    public void setFunsnum(Integer funsnum) {
        this.funsnum = funsnum;
    }
    public List<UserContactInfo> getContacts() {
        return contacts;
    }
    public void setContacts(List<UserContactInfo> contacts) {
        this.contacts = contacts;
    }
    public Integer getGroupnum() {
        return groupnum;
    }
    public void setGroupnum(Integer groupnum) {
        this.groupnum = groupnum;
    }
    public Integer getNewfriendnum() {
        return newfriendnum;
    }
    public void setNewfriendnum(Integer newfriendnum) {
        this.newfriendnum = newfriendnum;
    }
    
    
}
