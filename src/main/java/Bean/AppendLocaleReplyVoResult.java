/*
 * Extends Result with a single LocaleReplyVO payload, exposed through a plain getter and setter
 * pair.
 */
package Bean;

public class AppendLocaleReplyVoResult extends Result
{

    private static final long serialVersionUID = 7999641299410632345L;

    private LocaleReplyVO result;

    public LocaleReplyVO getResult()
    {
        return result;
    }

    public void setResult(LocaleReplyVO result)
    {
        this.result = result;
    }
}
