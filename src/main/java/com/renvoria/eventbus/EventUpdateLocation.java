package com.renvoria.eventbus;

import android.util.Log;

/**
 * 更新地理信息
 */
public class EventUpdateLocation extends Event {
    private static final long serialVersionUID = 6298976385983467084L;

    public EventUpdateLocation(String msg, int tag) {
        super(msg, tag);
    }

    /**
     * Overwrites msg and tag in place and returns this for reuse.
     */
    public EventUpdateLocation setMsgTag(String msg, int tag) {
        this.msg = msg;
        this.mTag = tag;
        return this;
    }

    @Override
    void todoSomething() {
        Log.e("zhai", "MainEvent todosomething");
    }
}
