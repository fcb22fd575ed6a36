/* Stand-in for the networking library's JSON object: Android's org.json. */
package common.net.json;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObject extends JSONObject {

    public JsonObject() {
    }

    public JsonObject(String json) throws JSONException {
        super(json);
    }

    @Override
    public JsonObject put(String name, Object value) throws JsonException {
        try {
            super.put(name, value);
        } catch (JSONException e) {
            throw new JsonException(e.getMessage());
        }
        return this;
    }
}
