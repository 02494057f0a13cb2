/*
 * Extends Result with a list of LocaleDialog entries, starting null until a setter assigns it.
 */
package Bean;

import java.util.List;

public class LocaleDialogResult extends Result {
    private List<LocaleDialog> result = null;

    public List<LocaleDialog> getResult() {
        return result;
    }

    public void setResult(List<LocaleDialog> result) {
        this.result = result;
    }
}
