/*
 * Extends Result with a list of AdContentModel entries, replaced wholesale by setResult.
 */
package Bean;

import java.util.List;

public class PaginationAdContentModel extends Result
{
    private List<AdContentModel> result;

    public List<AdContentModel> getResult()
    {
        return result;
    }

    public void setResult(List<AdContentModel> results)
    {
        this.result = results;
    }

}
