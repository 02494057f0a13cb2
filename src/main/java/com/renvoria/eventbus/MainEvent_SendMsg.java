package com.renvoria.eventbus;

import android.util.Log;

import com.renvoria.entity.NoteContent;

/**
 *发送消息   只添加数据使用
 */
public class MainEvent_SendMsg extends Event {

    private NoteContent noteContent = null;

    public MainEvent_SendMsg(String msgId, int eventTag) {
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
    public MainEvent_SendMsg setNoteContent(NoteContent noteContent) {
        this.noteContent = noteContent;
        return this;
    }

}
