/*
 * Has the same shape as MainEvent_UserDetailsUpdate, one UserDetail that starts null with a
 * chainable setter, but is a separate class. msgId and eventTag go to Event.
 */
package com.renvoria.eventbus;

import android.util.Log;

import com.renvoria.entity.UserDetail;

/**
 *更新完信息后 通知更新主界面信息
 */

public class MainEvent_UserDetailsUpdateEx extends Event {

    private UserDetail userDetails = null;

    public MainEvent_UserDetailsUpdateEx(String msgId, int eventTag) {
        super(msgId, eventTag);
    }

    @Override
    void todoSomething() {
        Log.e("evtlog", "MainEvent todosomething");
    }

    public UserDetail getUserDetails() {
        return userDetails;
    }

    public MainEvent_UserDetailsUpdateEx setUserDetails(UserDetail userDetails) {
        this.userDetails = userDetails;
        return this;
    }

}
