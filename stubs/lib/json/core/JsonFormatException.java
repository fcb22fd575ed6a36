/* Stand-in for the JSON library's format failure. */
package lib.json.core;

public class JsonFormatException extends Exception {

    public JsonFormatException(String message) {
        super(message);
    }
}
