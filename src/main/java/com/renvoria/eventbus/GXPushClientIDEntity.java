package com.renvoria.eventbus;

import android.util.Log;

/**
 * 消息：推送客户端ID
 */
public class GXPushClientIDEntity extends Event {
    private static final long serialVersionUID = 6298976385983467084L;

    public GXPushClientIDEntity(String msg, int tag) {
        super(msg, tag);
    }

    public GXPushClientIDEntity setMsgTag(String msg, int tag) {
        this.msg = msg;
        this.mTag = tag;
        return this;
    }

    @Override
    void todoSomething() {
        Log.e("zhai", "MainEvent todosomething");
    }

    public String getClientID() {
        return ClientID;
    }

    public GXPushClientIDEntity setClientID(String clientID) {
        ClientID = clientID;
        return this;
    }

    /**
     * Public, so it can also be read or written directly without the chained setter.
     */
    public String ClientID = "";
}
