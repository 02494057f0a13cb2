/*
 * An Event that carries a list of UserInfo, which starts empty rather than null. msgId and
 * eventTag go to Event, and the setter replaces the whole list and returns this for chaining.
 */
package com.renvoria.eventbus;

import android.util.Log;

import com.renvoria.entity.UserInfo;

import java.util.ArrayList;

/**
 *用户
 *  修改信息返回通知实体
 * 
 */
public class MainEvent_UserInfoListOut extends Event {

    private ArrayList<UserInfo> userInfoList = new ArrayList<UserInfo>();

    public MainEvent_UserInfoListOut(String msgId, int eventTag) {
        super(msgId, eventTag);
    }

    @Override
    void todoSomething() {
        Log.e("evtlog", "MainEvent todosomething");
    }

    public ArrayList<UserInfo> getUserInfoList() {
        // Returns the held list itself, so a receiver that modifies it changes this event's
        // contents.
        return userInfoList;
    }

    public MainEvent_UserInfoListOut setUserInfoList(ArrayList<UserInfo> userInfoList) {
        this.userInfoList = userInfoList;
        return this;
    }
}
