/*
 * Extends Result with one PaginationNoteDialog_Res payload, null until setResult assigns it.
 */
package Bean;

public class PaginationNoteDialog extends Result
{
    private PaginationNoteDialog_Res result = null;

    public PaginationNoteDialog_Res getResult()
    {
        return result;
    }

    public void setResult(PaginationNoteDialog_Res result)
    {
        this.result = result;
    }
}
