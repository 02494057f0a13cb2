/*
 * Extends Result with a single LocaleContent_getNotesVO payload, null until a setter call assigns
 * one.
 */
package Bean;

public class LocaleContent_getNotesVOResult extends Result {
    private LocaleContent_getNotesVO result = null;

    public LocaleContent_getNotesVO getResult() {
        return result;
    }

    public void setResult(LocaleContent_getNotesVO result) {
        this.result = result;
    }
}
