/*
 * Marks one quick reply received in a dialogue by the dialogue id and the time it was made, both
 * through plain accessors.
 */
package Bean;

import java.io.Serializable;
import java.util.Date;

/**
 * A quick reply received in a dialogue.
 */
public class QuickReply implements Serializable
{
	private static final long serialVersionUID = 1837530807238282247L;

	private String noteDialogId; // 会话ID
	/**
	 * Null until set.
	 */
	private Date createTime;

	public String getNoteDialogId()
	{
		return noteDialogId;
	}

	public void setNoteDialogId(String noteDialogId)
	{
		this.noteDialogId = noteDialogId;
	}

	public Date getCreateTime()
	{
		return createTime;
	}

	public void setCreateTime(Date createTime)
	{
		this.createTime = createTime;
	}
}
