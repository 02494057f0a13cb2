/*
 * Extends Result with a list of NoteUserDialog entries, null until assigned.
 */
package Bean;

import java.util.List;

public class NoteUserDialogResult extends Result
{
    private List<NoteUserDialog> result = null;

    public List<NoteUserDialog> getResult()
    {
        return result;
    }

    public void setResult(List<NoteUserDialog> result)
    {
        this.result = result;
    }
}
