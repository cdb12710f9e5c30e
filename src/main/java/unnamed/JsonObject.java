package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A JSON object, read from the ad server's answer.
 */
public final class JsonObject {
    private Hashtable values = new Hashtable();

    public JsonObject(String text) throws JsonException {
        this(new JsonReader(text));
    }

    public JsonObject(JsonReader reader) throws JsonException {
        if (reader.peek() != '{') {
            throw reader.syntaxError("Expected a '{'");
        }
        while (true) {
            switch (reader.peek()) {
                case 0:
                    throw reader.syntaxError("Expected a '}'");
                case '}':
                    return;
                default:
                    reader.next();
            }
            Object key = reader.readValue();
            if (!(key instanceof String)) {
                throw reader.syntaxError("Expected a key");
            }
            if (reader.peek() != ':') {
                throw reader.syntaxError("Expected a ':' after a key");
            }
            Object value = reader.readValue();
            if (value != null) {
                values.put(key, value);
            }
            switch (reader.peek()) {
                case ',':
                case ';':
                    if (reader.peek() == '}') {
                        return;
                    }
                    reader.next();
                    break;
                case '}':
                    return;
                default:
                    throw reader.syntaxError("Expected a ',' or '}'");
            }
        }
    }

    public final String getString(String key) throws JsonException {
        Object value = values.get(key);
        if (value == null) {
            throw new JsonException("Key " + toJsonString(key) + " not found");
        }
        return value.toString();
    }

    public static String toJsonString(Object value) {
        if (value == null) {
            return "null";
        }
        if (!(value instanceof String)) {
            return value.toString();
        }
        String text = (String) value;
        StringBuffer buffer = new StringBuffer("\"");
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '"' || c == '\\') {
                buffer.append('\\').append(c);
            } else if (c < ' ') {
                String hex = Integer.toHexString(c);
                buffer.append("\\u0000".substring(0, 6 - hex.length())).append(hex);
            } else {
                buffer.append(c);
            }
        }
        return buffer.append('"').toString();
    }

    public final String toString() {
        StringBuffer buffer = new StringBuffer("{");
        for (Enumeration keys = values.keys(); keys.hasMoreElements();) {
            Object key = keys.nextElement();
            if (buffer.length() > 1) {
                buffer.append(',');
            }
            buffer.append(toJsonString(key)).append(':').append(toJsonString(values.get(key)));
        }
        return buffer.append('}').toString();
    }
}
