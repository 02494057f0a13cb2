/*
 * Extends Result with one PaginationLocaleDialog_Res, a page of LocaleDialog entries plus paging
 * counters.
 */
package Bean;

public class PaginationLocaleDialog extends Result {
    private PaginationLocaleDialog_Res result = null;

    public PaginationLocaleDialog_Res getResult() {
        return result;
    }

    public void setResult(PaginationLocaleDialog_Res result) {
        this.result = result;
    }
}
