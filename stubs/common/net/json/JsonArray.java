/* Stand-in for the networking library's JSON array: Android's org.json. */
package common.net.json;

import org.json.JSONArray;

public class JsonArray extends JSONArray {
}
