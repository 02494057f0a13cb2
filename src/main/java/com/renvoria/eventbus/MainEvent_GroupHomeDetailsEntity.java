package com.renvoria.eventbus;

import android.util.Log;

import com.renvoria.entity.GroupHomeDetailsEntity;

/**
 *群首页实体通知
 * 
 */

public class MainEvent_GroupHomeDetailsEntity extends Event {

    private GroupHomeDetailsEntity groupHomeDetails = null;
    /**
     * Defaults to true, so a receiver reads true unless the sender clears it with
     * setUpdateFlag(false).
     */
    private boolean updateFlag = true;
    /**
     * Defaults to false; only setDestroyFlag(true) turns it on.
     */
    private boolean destroyFlag = false;//解散或者被踢，该界面要销毁

    public MainEvent_GroupHomeDetailsEntity(String msgId, int eventTag) {
        super(msgId, eventTag);
    }

    @Override
    void todoSomething() {
        Log.e("evtlog", "MainEvent todosomething");
    }

    public GroupHomeDetailsEntity getGroupHomeDetails() {
        return groupHomeDetails;
    }

    public MainEvent_GroupHomeDetailsEntity setGroupHomeDetails(GroupHomeDetailsEntity groupHomeDetails) {
        this.groupHomeDetails = groupHomeDetails;
        return this;
    }

    public boolean isUpdateFlag() {
        return updateFlag;
    }

    public MainEvent_GroupHomeDetailsEntity setUpdateFlag(boolean updateFlag) {
        this.updateFlag = updateFlag;
        return this;
    }

    public boolean isDestroyFlag() {
        return destroyFlag;
    }

    public MainEvent_GroupHomeDetailsEntity setDestroyFlag(boolean destroyFlag) {
        this.destroyFlag = destroyFlag;
        return this;
    }

}
