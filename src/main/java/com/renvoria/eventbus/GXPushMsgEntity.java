/*
 * Push-message event holding type, dialog, content, sender, id, text, user and follow fields, each
 * with a plain getter and setter. getMessageByType turns the type into the notice text shown to
 * the user. The class declares its own msg field, which hides Event's protected one: constructors
 * pass their msg argument to Event's field, while getMsg, setMsg and setMsgTag all use this
 * class's field.
 */
package com.renvoria.eventbus;

import android.util.Log;

/**
 * 消息：更新对话（推送类）
 */
public class GXPushMsgEntity extends Event {
    private static final long serialVersionUID = 6298976385983467084L;
    private String type = "";
    private String dialogId = "";
    private String contentId = "";
    private Long sendUserId;
    private String id = "";
    /**
     * Hides Event.msg, so getMsg returns this empty initial value, not the constructor's msg
     * argument, until setMsg or setMsgTag is called.
     */
    private String msg = "";
    private String userId = "";
    private String followId = "";

    /**
     * Defaults to the class name as the message and TAG_MAIN as the tag.
     */
    public GXPushMsgEntity() {
        super("GXPushMsgEntity", TAG_MAIN);
    }

    public GXPushMsgEntity(String msg, int tag) {
        super(msg, tag);
    }

    /**
     * Here this.msg is this class's own field, so Event's message keeps the constructor's value
     * while the tag does change.
     */
    public GXPushMsgEntity setMsgTag(String msg, int tag) {
        this.msg = msg;
        this.mTag = tag;
        return this;
    }

    @Override
    void todoSomething() {
        Log.e("zhai", "MainEvent todosomething");
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDialogId() {
        return dialogId;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public Long getSendUserId() {
        return sendUserId;
    }

    public void setSendUserId(Long sendUserId) {
        this.sendUserId = sendUserId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFollowId() {
        return followId;
    }

    public void setFollowId(String followId) {
        this.followId = followId;
    }

    /**
     * Matches type by exact string comparison: "20" or "22" gives the second notice text, while
     * "12" and every other value, such as "", fall back to the first. A type set to null makes
     * compareTo throw NullPointerException.
     */
    public String getMessageByType() {

        String temp = "收到图拍消息，点击进入图拍查看！";
        if ("12".compareTo(getType()) == 0) {
            temp = "收到图拍消息，点击进入图拍查看！";
        } else if ("20".compareTo(getType()) == 0) {
            temp = "有粉丝来电了，快去“面对面”照片聊天！";
        } else if ("22".compareTo(getType()) == 0) {
            temp = "有粉丝来电了，快去“面对面”照片聊天！";
        }
        return temp;
    }
}
