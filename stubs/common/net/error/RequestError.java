/* Stand-in for the networking library's request failure. */
package common.net.error;

public class RequestError extends Exception {

    public RequestError(String message) {
        super(message);
    }
}
