/*
 * Extends Result with a list of LocaleReplyVO entries; AppendLocaleReplyVoResult carries a single
 * reply instead.
 */
package Bean;

import java.util.List;

public class LocaleReplyVOResult extends Result
{
    private static final long serialVersionUID = -1903121670178038400L;

    private List<LocaleReplyVO> result;

    public List<LocaleReplyVO> getResult()
    {
        return result;
    }

    public void setResult(List<LocaleReplyVO> result)
    {
        this.result = result;
    }
}
