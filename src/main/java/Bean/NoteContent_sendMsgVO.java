/*
 * Extends Result with one DialogueListMessagesVo payload, the message record exposed through
 * getResult.
 */
package Bean;

public class NoteContent_sendMsgVO extends Result
{
    private DialogueListMessagesVo result;

    public DialogueListMessagesVo getResult()
    {
        return result;
    }

    public void setResult(DialogueListMessagesVo result)
    {
        this.result = result;
    }

}
