/*
 * An Event that carries one NoteUserDialog, null until setNoteUserDialog is called. The
 * constructor passes msgId and eventTag to Event, and the setter returns this for chaining.
 */
package com.renvoria.eventbus;

import android.util.Log;

import com.renvoria.entity.NoteUserDialog;

/**
 *进入消息详情
 */

public class MainEvent_StartMsgListAct extends Event {

    private NoteUserDialog noteUserDialog = null;

    public MainEvent_StartMsgListAct(String msgId, int eventTag) {
        super(msgId, eventTag);
    }

    @Override
    void todoSomething() {
        Log.e("evtlog", "MainEvent todosomething");
    }

    public NoteUserDialog getNoteUserDialog() {
        return noteUserDialog;
    }

    public MainEvent_StartMsgListAct setNoteUserDialog(NoteUserDialog noteUserDialog) {
        this.noteUserDialog = noteUserDialog;
        return this;
    }

}
