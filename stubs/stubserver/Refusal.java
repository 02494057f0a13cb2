// Part of the server stand-in: an endpoint's refusal (a resultcode other than 200 and the reason the app shows).
package stubserver;

public class Refusal extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public final String code;
	public final String reason;

	public Refusal(String code, String reason) {
		super(code + " " + reason);
		this.code = code;
		this.reason = reason;
	}

	/** 400: bad input. */
	public static Refusal bad(String reason) {
		return new Refusal("400", reason);
	}

	/** 401: not signed in, or wrong password. */
	public static Refusal unauthorized(String reason) {
		return new Refusal("401", reason);
	}

	/** 404: unknown thing. */
	public static Refusal notFound(String reason) {
		return new Refusal("404", reason);
	}
}
