// Stand-in for the app's backend: one SOAP operation of the local replacement server.
package standin.backend;

import org.json.JSONObject;

/**
 * One SOAP operation. {@code req} is the JSON the app put into {@code <arg0>} ({} when empty).
 * The returned object is sent back raw inside {@code <return>}.
 *
 * <p>Backend runs every call while holding the store's lock, so an operation may read and change
 * the store freely without further locking. Throwing an exception makes Backend reply
 * {"code":"false","message":"服务器异常"} and log the stack trace.
 */
public interface Op {
    JSONObject call(Store store, JSONObject req) throws Exception;
}
