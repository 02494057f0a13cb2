/*
 * Extends Result with a list of LocaleNotifyVO entries as its payload, read and written through
 * plain accessors.
 */
package Bean;

import java.util.List;

public class LocaleNotifyVOResult extends Result
{
    private static final long serialVersionUID = -307064737873246958L;

    private List<LocaleNotifyVO> result;

    public List<LocaleNotifyVO> getResult()
    {
        return result;
    }

    public void setResult(List<LocaleNotifyVO> result)
    {
        this.result = result;
    }

}
