/*
 * Describes one quick reply sent into a dialogue: the dialogue id, the sender id, the text and a
 * message type code.
 */
package Bean;

import java.io.Serializable;

/**
 * A quick reply sent in a dialogue.
 */
public class NoteQuickReplyVO implements Serializable
{
	private static final long serialVersionUID = 4927441661971196435L;

	private String noteDialogId; // 会话ID
	private Long sendId; // 发送人ID
	private String content;
	/**
	 * Primitive, so an unset type reads 0 rather than null.
	 */
	private int type; // 消息类型

	public String getNoteDialogId()
	{
		return noteDialogId;
	}

	public void setNoteDialogId(String noteDialogId)
	{
		this.noteDialogId = noteDialogId;
	}

	/**
	 * Boxed sender id, null until set.
	 */
	public Long getSendId()
	{
		return sendId;
	}

	public void setSendId(Long sendId)
	{
		this.sendId = sendId;
	}

	public String getContent()
	{
		return content;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}
}
