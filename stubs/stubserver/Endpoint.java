// Part of the server stand-in: one endpoint (or one upload action), from request to the answer's result.
package stubserver;

/**
 * Returns the "result" of {"resultcode":"200","reason":...,"result":...} (any value fastjson can
 * write: Map, List, JSONObject, String, Number; Dates are written as "yyyy-MM-dd HH:mm:ss"),
 * or a StubServer.Page to answer a plain page instead; throws a Refusal to refuse.
 */
@FunctionalInterface
public interface Endpoint {
	Object handle(Request r) throws Exception;
}
