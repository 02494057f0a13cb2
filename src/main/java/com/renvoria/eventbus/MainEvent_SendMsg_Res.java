/*
 * An Event with the same three fields as MainEvent_DelMsg: a key, a NoteContent and a send-status
 * number. msgId and eventTag go to Event, and the setters return this so they chain. Unset, the
 * key is empty, the NoteContent is null and the status is 2.
 */
package com.renvoria.eventbus;

import android.util.Log;

import com.renvoria.entity.NoteContent;

/**
 *发送中 通知主界面更新状态  
 */
public class MainEvent_SendMsg_Res extends Event {

    private String key = "";
    private NoteContent noteContent = null;
    /**
     * Holds 2 until setLocalSendstatus replaces it.
     */
    private int localSendstatus = 2;

    public MainEvent_SendMsg_Res(String msgId, int eventTag) {
        super(msgId, eventTag);
    }

    @Override
    void todoSomething() {
        Log.e("evtlog", "MainEvent todosomething");
    }

    public String getKey() {
        return key;
    }

    public MainEvent_SendMsg_Res setKey(String key) {
        this.key = key;
        return this;
    }

    public NoteContent getNoteContent() {
        return noteContent;
    }

    public MainEvent_SendMsg_Res setNoteContent(NoteContent noteContent) {
        this.noteContent = noteContent;
        return this;
    }

    public int getLocalSendstatus() {
        return localSendstatus;
    }

    public MainEvent_SendMsg_Res setLocalSendstatus(int localSendstatus) {
        this.localSendstatus = localSendstatus;
        return this;
    }

}
