/*
 * Extends Result with a single NoteQuickReplyVO payload, null until assigned.
 */
package Bean;

public class NoteQuickReplyVOResult extends Result {
    private NoteQuickReplyVO result = null;

    public NoteQuickReplyVO getResult() {
        return result;
    }

    public void setResult(NoteQuickReplyVO result) {
        this.result = result;
    }
}
