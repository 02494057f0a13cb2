/*
 * Extends Result with one DialogueListEntity payload holding the users and messages of a dialogue
 * list.
 */
package Bean;

public class DialogueListResult extends Result
{
    private static final long serialVersionUID = 629897638598346345L;

    private DialogueListEntity result;

    public DialogueListEntity getResult() {
        return result;
    }

    public void setResult(DialogueListEntity result) {
        this.result = result;
    }
}
