/*
 * Serializable bean for a quick reply: which dialogue and message it answers, its text and type,
 * and the sender's id and UserInfo. Getters return what setters stored, with no checks.
 */
package com.renvoria.entity;

import java.io.Serializable;

/**
 * A quick reply to a message of a dialogue.
 */
public class QuickReply implements Serializable {
	private static final long serialVersionUID = 1782498508845206525L;

	private Long id;
	private Long noteDialogId; // 会话ID
	private Long contentId; // 消息ID
	private String content;
	/**
	 * Held as a String, unlike the Long ids above.
	 */
	private String sendId; // 发送人ID
	/**
	 * A primitive, so it reads 0 when never set, while the boxed dialogClass stays null.
	 */
	private int type; // 消息类型
	private Integer dialogClass; // 会话类型
	private UserInfo userInfo; // 发送方信息

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getNoteDialogId() {
		return noteDialogId;
	}

	public void setNoteDialogId(Long noteDialogId) {
		this.noteDialogId = noteDialogId;
	}

	public Long getContentId() {
		return contentId;
	}

	public void setContentId(Long contentId) {
		this.contentId = contentId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSendId() {
		return sendId;
	}

	public void setSendId(String sendId) {
		this.sendId = sendId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Integer getDialogClass() {
		return dialogClass;
	}

	public void setDialogClass(Integer dialogClass) {
		this.dialogClass = dialogClass;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
}
