/*
 * Wraps a list of NoteUserDialog entries as the result field of a Result subclass; the list is
 * null until setResult is called.
 */
package com.renvoria.entity;

import java.util.List;

/**
 *消息用户实体
 */
public class SystemNoteUserDialogEntity extends Result {

    private static final long serialVersionUID = 6298976385983467084L;

    private List<NoteUserDialog> result;

    public List<NoteUserDialog> getResult() {
        return result;
    }

    public void setResult(List<NoteUserDialog> result) {
        this.result = result;
    }
}
