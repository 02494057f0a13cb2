/*
 * An Event that carries one QuickReply, null until setQuickReply is called. msgId and eventTag go
 * to Event, and the setter returns this so it can be chained after construction.
 */
package com.renvoria.eventbus;

import android.util.Log;

import com.renvoria.entity.QuickReply;

public class MainEvent_RecQuickReply extends Event {


    private QuickReply quickReply = null;

    public MainEvent_RecQuickReply(String msgId, int eventTag) {
        super(msgId, eventTag);
    }

    @Override
    void todoSomething() {
        Log.e("evtlog", "MainEvent todosomething");
    }


    public QuickReply getQuickReply() {
        return quickReply;
    }

    public MainEvent_RecQuickReply setQuickReply(QuickReply quickReply) {
        this.quickReply = quickReply;
        return this;
    }
}
