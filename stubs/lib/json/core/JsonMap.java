/* Stand-in for the JSON library's map: reads a JSON object through Android's org.json. */
package lib.json.core;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonMap {

    private final JSONObject object;

    public JsonMap(String json) throws JsonFormatException {
        try {
            object = new JSONObject(json);
        } catch (JSONException | NullPointerException e) {
            throw new JsonFormatException(String.valueOf(e));
        }
    }

    private JsonMap(JSONObject object) {
        this.object = object;
    }

    public JsonMap getObject(String key) throws JsonFormatException {
        JSONObject child = object.optJSONObject(key);
        if (child == null) {
            throw new JsonFormatException("no object " + key);
        }
        return new JsonMap(child);
    }

    public JsonMap getChild(String key) throws JsonFormatException {
        return getObject(key);
    }

    public int getInt(String key) throws JsonFormatException {
        try {
            return object.getInt(key);
        } catch (JSONException e) {
            throw new JsonFormatException(e.getMessage());
        }
    }

    public int readInt(String key) throws JsonFormatException {
        return getInt(key);
    }

    public Object readField(String key) {
        return object.opt(key);
    }

    @Override
    public String toString() {
        return object.toString();
    }
}
