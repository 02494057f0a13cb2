/*
 * Extends Result with a single NoteUserDialog payload rather than a list.
 */
package Bean;

public class NoteUserDialogResult_Push extends Result {
    private NoteUserDialog result = null;

    public NoteUserDialog getResult() {
        return result;
    }

    public void setResult(NoteUserDialog result) {
        this.result = result;
    }
}
