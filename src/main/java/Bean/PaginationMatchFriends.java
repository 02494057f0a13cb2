/*
 * Extends Result with a list of ShortUserInfo entries, replaced wholesale by setResult.
 */
package Bean;

import java.util.List;

public class PaginationMatchFriends extends Result {
    private List<ShortUserInfo> result;

    public List<ShortUserInfo> getResult() {
        return result;
    }

    public void setResult(List<ShortUserInfo> results) {
        this.result = results;
    }

}
