package com.renvoria.eventbus;

import android.util.Log;

/**
 * 消息：更新对话（推送类）
 */
public class EventUpdateDialogueListEntity extends Event {
    private static final long serialVersionUID = 6298976385983467084L;

    public EventUpdateDialogueListEntity(String msg, int tag) {
        super(msg, tag);
    }

    /**
     * Overwrites msg and tag in place and returns this, so one instance can be posted again.
     */
    public EventUpdateDialogueListEntity setMsgTag(String msg, int tag) {
        this.msg = msg;
        this.mTag = tag;
        return this;
    }

    @Override
    void todoSomething() {
        Log.e("zhai", "MainEvent todosomething");
    }
}
