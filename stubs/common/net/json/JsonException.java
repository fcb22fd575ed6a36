/* Stand-in for the networking library's JSON failure. */
package common.net.json;

import org.json.JSONException;

public class JsonException extends JSONException {

    public JsonException(String message) {
        super(message);
    }
}
