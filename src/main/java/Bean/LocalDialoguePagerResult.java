/*
 * Extends Result with a list of LocalDialoguePagerVo entries as its payload, exposed through a
 * getter and setter.
 */
package Bean;

import java.util.List;

public class LocalDialoguePagerResult extends Result
{
    private static final long serialVersionUID = -8887142809681248540L;

    private List<LocalDialoguePagerVo> result;

    public List<LocalDialoguePagerVo> getResult()
    {
        return result;
    }

    public void setResult(List<LocalDialoguePagerVo> result)
    {
        this.result = result;
    }

}
