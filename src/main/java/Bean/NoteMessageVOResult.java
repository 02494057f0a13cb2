/*
 * Extends Result with a list of NoteMessageVO entries, replaced wholesale by setResult rather than
 * merged.
 */
package Bean;

import java.util.List;

public class NoteMessageVOResult extends Result
{

    private List<NoteMessageVO> result;

    public List<NoteMessageVO> getResult()
    {
        return result;
    }

    public void setResult(List<NoteMessageVO> results)
    {
        this.result = results;
    }

}
