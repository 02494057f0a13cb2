/*
 * Extends Result with one NormalMessageSuccessVo payload describing a single message record.
 */
package Bean;

public class NormalMessageSuccessEntity extends Result {

    private static final long serialVersionUID = 6298976385978858567L;

    private NormalMessageSuccessVo result;

    public NormalMessageSuccessVo getResult() {
        return result;
    }

    public void setResult(NormalMessageSuccessVo result) {
        this.result = result;
    }

}
