package com.renvoria.eventbus;

import android.util.Log;

/**
 *收到个性消息
 */
public class MainEvent_GXPushEntity extends Event {

    private GXPushEntity gxPushEntity = null;

    public MainEvent_GXPushEntity(String msgId, int eventTag) {
        super(msgId, eventTag);
    }

    /**
     * Only writes an error-level log under the evtlog tag.
     */
    @Override
    void todoSomething() {
        Log.e("evtlog", "MainEvent todosomething");
    }

    public GXPushEntity getGxPushEntity() {
        return gxPushEntity;
    }

    /**
     * Returns this for chaining; the entity stays null unless set.
     */
    public MainEvent_GXPushEntity setGxPushEntity(GXPushEntity gxPushEntity) {
        this.gxPushEntity = gxPushEntity;
        return this;
    }

}
