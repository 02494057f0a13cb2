/*
 * An Event that carries one UserDetail, null until setUserDetails is called. msgId and eventTag go
 * to Event, and the setter returns this so it chains after construction.
 */
package com.renvoria.eventbus;

import android.util.Log;

import com.renvoria.entity.UserDetail;

/**
 *更新完信息后 通知更新主界面信息
 */

public class MainEvent_UserDetailsUpdate extends Event {

    private UserDetail userDetails = null;

    public MainEvent_UserDetailsUpdate(String msgId, int eventTag) {
        super(msgId, eventTag);
    }

    @Override
    void todoSomething() {
        Log.e("evtlog", "MainEvent todosomething");
    }

    public UserDetail getUserDetails() {
        return userDetails;
    }

    public MainEvent_UserDetailsUpdate setUserDetails(UserDetail userDetails) {
        this.userDetails = userDetails;
        return this;
    }

}
