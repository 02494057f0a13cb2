package com.renvoria.eventbus;

import android.util.Log;

import com.renvoria.entity.NoteContent;

/**
 * 通知更新系统消息
 *
 */
public class MainEvent_SystemMsg extends Event {

    private NoteContent noteContent = null;

    public MainEvent_SystemMsg(String msgId, int eventTag) {
        super(msgId, eventTag);
    }

    @Override
    void todoSomething() {
        Log.e("evtlog", "MainEvent todosomething");
    }

    public NoteContent getNoteContent() {
        return noteContent;
    }

    /**
     * Returns this for chaining; noteContent stays null unless set, so check it.
     */
    public MainEvent_SystemMsg setNoteContent(NoteContent noteContent) {
        this.noteContent = noteContent;
        return this;
    }

}
