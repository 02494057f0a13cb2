package com.renvoria.eventbus;

import android.util.Log;

import com.renvoria.entity.NoteContent;

/**
 *消息获得事件   只添加数据使用
 */
public class MainEvent_RecMsg extends Event {

    private NoteContent noteContent = null;

    public MainEvent_RecMsg(String msgId, int eventTag) {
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
    public MainEvent_RecMsg setNoteContent(NoteContent noteContent) {
        this.noteContent = noteContent;
        return this;
    }

}
