/*
 * An Event that carries a key, a NoteContent and a send-status number. The constructor hands msgId
 * and eventTag to Event, and the chainable setters return this so a sender can fill the fields in
 * one expression. Unset fields keep their defaults: an empty key, a null NoteContent and a status
 * of 2.
 */
package com.renvoria.eventbus;

import android.util.Log;

import com.renvoria.entity.NoteContent;

/**
 *删除消息 通知内层删除消息
 *
 */
public class MainEvent_DelMsg extends Event {

    private String key = "";
    private NoteContent noteContent = null;
    /**
     * Stays 2 unless setLocalSendstatus is called.
     */
    private int localSendstatus = 2;

    public MainEvent_DelMsg(String msgId, int eventTag) {
        super(msgId, eventTag);
    }

    /**
     * Only writes a fixed line to the log at error level under tag evtlog; it reads none of the
     * fields.
     */
    @Override
    void todoSomething() {
        Log.e("evtlog", "MainEvent todosomething");
    }

    public String getKey() {
        return key;
    }

    public MainEvent_DelMsg setKey(String key) {
        this.key = key;
        return this;
    }

    public NoteContent getNoteContent() {
        return noteContent;
    }

    public MainEvent_DelMsg setNoteContent(NoteContent noteContent) {
        this.noteContent = noteContent;
        return this;
    }

    public int getLocalSendstatus() {
        return localSendstatus;
    }

    public MainEvent_DelMsg setLocalSendstatus(int localSendstatus) {
        this.localSendstatus = localSendstatus;
        return this;
    }
}
