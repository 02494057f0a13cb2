/*
 * Wraps one UserContactsVo payload on top of Result; the field is public, so the accessors are
 * optional.
 */
package Bean;

public class AFSearchEntity extends Result {

    private static final long serialVersionUID = 6298976385983467084L;

    public UserContactsVo result;

    public UserContactsVo getResult() {
        return result;
    }

    public void setResult(UserContactsVo result) {
        this.result = result;
    }

}
